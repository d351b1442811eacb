package com.telmevo.core.http.model;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Base class for models filled from service responses. Subclasses can declare transient fields
 * and map field names to paths inside the response.
 *
 */
public abstract class AbstractModel {
	
	private static final HULogger logger = HULoggerFactory
			.getLogger(AbstractModel.class);

	private ModelRegistry modelRegistry = ModelRegistry.getInstance();

	/**
	 * Registration runs only for the first instance of each class, because the getters below
	 * create the registry entry. Both hooks therefore run once per class, and before subclass
	 * field initializers, so they must not depend on instance state.
	 */
	public AbstractModel() {
		Class clazz = getClass();
		if (!modelRegistry.modelRegistered(clazz)) {
			
			Set transientFieldNameSet = modelRegistry
					.getTransientFieldNameSet(clazz);
			// Keeps the registry reference itself from being bound from a response.
			transientFieldNameSet.add("modelRegistry");
			addTransientFieldNames(transientFieldNameSet);

			Map fieldName2fieldPathInResponseMap = modelRegistry
					.getFieldName2fieldPathInResponseMap(clazz);
			addEntriesToFieldName2fieldPathInResponseMap(fieldName2fieldPathInResponseMap);
		}
	}

	protected void addEntriesToFieldName2fieldPathInResponseMap(
			Map fieldName2fieldPathInResponseMap) {
		
	}

	protected void addTransientFieldNames(Set transientFieldNameSet) {
		
	}

	/**
	 * Transient here means listed in the registry set for this class, not the Java modifier.
	 */
	boolean isFieldTransient(Field field) {
		Set transientFieldNameSet = modelRegistry.getTransientFieldNameSet(getClass());

		return transientFieldNameSet.contains(field.getName());
	}

	String getFieldPathInResponse(Field field) {
		String fieldName = field.getName();

		Map fieldName2fieldPathInResponseMap = modelRegistry.getFieldName2fieldPathInResponseMap(getClass());
		// With no mapping the field name itself is the path.
		if (!fieldName2fieldPathInResponseMap.containsKey(fieldName)) {
			return fieldName;
		}
		return (String) fieldName2fieldPathInResponseMap.get(fieldName);
	}

	protected boolean isIgnoringSuperclassFields() {
		return true;
	}

	/**
	 * If {@link #isIgnoringSuperclassFields()} is overridden to return <b>false</b>, override this
	 * to return true so that fields of superclasses in java.lang packages are used as well.
	 */
	protected boolean isForcingJavaLangSuperclassFieldsUsage() {
		return false;
	}
	
	/**
	 * Builds a friendly-formatted string representation of this model.
	 */
	@Override
	public String toString() {
		Field[] fields = this.getClass().getDeclaredFields();
		int fc = fields.length;
		StringBuilder sb = new StringBuilder();
		sb.append(getClass()).append('\n');
		for (int i = 0; i < fc; i++) {
			Field f = fields[i];
			f.setAccessible(true);
			String name = f.getName();
			try {
				Object value = f.get(this);
				sb.append(name).append(" = ").append(value).append('\n');
			} catch (IllegalAccessException e) {
				logger.w("Could not print conditions", e);
			}
		}
		return sb.toString();
	}

}
