package com.telmevo.core.util;

import java.util.Observable;

/**
 * Field model that is observed.
 */
public class ObservableValue extends Observable
{
    /** The value to observe. **/
    private Object value;

    /**
     * Constructor.
     * @param init Initial value of object
     */
    public ObservableValue(Object init)
    {
        value = init;
    }

    /**
     * Gets the observed value.
     * @return The current value.
     */
    public Object getValue()
    {
        return value;
    }

    public String toString()
    {
        return value!=null?value.toString():"null";
    }

    /**
     * Gets the Boolean value of the field. If value is not a Boolean, the defaultValue is returned.
     * @param defaultValue The value to be used when value of field is not a Boolean.
     * @return The value of the field.
     */
    public boolean getBoolean(boolean defaultValue)
    {
        boolean result = defaultValue;
        // The field is read once, so the instanceof test and the cast both see the same reference.
        Object localValue = value;

        if (localValue instanceof Boolean)
        {
            result = ((Boolean) localValue).booleanValue();
        }
        return result;
    }

    public void put(Object value)
    {
        // A wrapped ObservableValue is unwrapped, so its current value is stored and later changes
        // to that wrapper are not followed.
        if (value instanceof ObservableValue)
        {
            value = ((ObservableValue) value).getValue();

        }
        // Observers are notified only when the value changes by equals(). Setting null over null,
        // or an equal value, does nothing.
        if (this.value == null && value == null)
        {
            return;
        }
        if (this.value == null || !this.value.equals(value))
        {
            this.value = value;
            // setChanged() must come first, or Observable skips the notification. Observers run on
            // the caller's thread before put returns.
            setChanged();
            notifyObservers();
        }
    }

}
