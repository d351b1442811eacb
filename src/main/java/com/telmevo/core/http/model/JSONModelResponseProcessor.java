/*
 * Turns a JSON service response into plain values, typed arrays or AbstractModel instances, as
 * described by the response fields of a MethodDescriptor. Each processResponse variant hands its
 * input to processResponseGeneric, which picks a top-level JSON object or array, checks the
 * status, and passes each described field to getValue. getValue chooses a conversion by target
 * class and recurses through parseJSONArray and parseJSONObject for nested arrays and models.
 * parseJSONObject fills the model fields found by getBoundFields, reading each at the path the
 * model gives. The inherited interruptionRequested flag is polled in getValue, and the static date
 * formats are shared by every instance.
 */
package com.telmevo.core.http.model;

import com.telmevo.core.http.MethodDescriptor;
import com.telmevo.core.http.responseprocessor.AbstractResponseProcessor;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Response processor that marshals JSON responses into {@link AbstractModel} instances,
 * following the response fields of a {@link MethodDescriptor}.
 *
 */
public class JSONModelResponseProcessor extends AbstractResponseProcessor {
	
	/**
	 * Named after the runtime class, so subclasses log under their own name.
	 */
	private HULogger logger = HULoggerFactory.getLogger(getClass());
	
	// response fields of the method descriptor
	private List responseFieldList;
	
	/**
	 * Shared by all instances, so getValue parses with both under DATE_FORMAT_1's lock. Both
	 * patterns need a zone suffix, which getValue appends as " UTC".
	 */
	static final SimpleDateFormat DATE_FORMAT_1 = new SimpleDateFormat("yyyyMMdd-HHmm z");
	/**
	 * Fallback pattern for values that carry only year, month and day; it is tried only after
	 * DATE_FORMAT_1 fails.
	 */
	static final SimpleDateFormat DATE_FORMAT_2 = new SimpleDateFormat("yyyyMMdd z");
	
	/**
	 * The list is captured once; its order decides the order in which fields are marshalled.
	 */
	public JSONModelResponseProcessor(MethodDescriptor methodDescriptor) {
		this.responseFieldList = methodDescriptor.getResponseList();
	}
	
	@Override
	public Object processResponse(HttpResponse response) throws Exception {
		return processResponseGeneric(response);
	}
	
	@Override
	public Object processResponse(String responseStr) throws Exception {
		return processResponseGeneric(responseStr);
	}
	
	@Override
	public Object processResponse(InputStream is) throws Exception {
		return processResponseGeneric(is);
	}
	
	/**
	 * The result depends on the field count: null when there are no fields, the converted value
	 * for one field, an Object[] for one unnamed array field, and a HashMap from field name to
	 * value for several fields. The JSON helpers take the HttpResponse, String or InputStream
	 * exactly as the caller passed it.
	 */
	protected Object processResponseGeneric(Object response) throws IOException, JSONException, SecurityException, ClassNotFoundException, NoSuchMethodException, ParseException, InstantiationException, IllegalAccessException, BadTgtResponseException, InterruptedException {
		int responseFieldCount = responseFieldList.size();
		
		if (responseFieldCount == 0) {
			// Not processing response, only consuming it
			if (response instanceof HttpResponse) {
				// Only an HttpResponse body is read and discarded here; String and stream inputs
				// are left untouched.
				getStringFromResponse((HttpResponse) response, this);
			}
			return null;
		}
		
		/*
		 * Either a single field, a single unnamed array or multiple fields.
		 */

		boolean multipleFieldResult = responseFieldCount > 1;
		// The top-level array path needs exactly one field, typed "array" with an empty name; e.g.
		// {type "array", name ""} parses the body as a JSON array, while a named array field is
		// still read out of a JSON object.
		boolean singleArrayFieldResult = false;
		String arrayInnerType = null;
		if (!multipleFieldResult) {
			MethodDescriptor.Field resultField = (MethodDescriptor.Field) responseFieldList.get(0);
			singleArrayFieldResult = TYPE_ARRAY.equals(resultField.type)
					&& StringUtils.isEmpty(resultField.name);
			arrayInnerType = resultField.innerType;
		}

		if (!singleArrayFieldResult) {
			logger.d("Downloading/parsing JSON object...");
			JSONObject jResponse = getJSONFromResponse(response, this);
			logger.d("Downloading/parsing JSON object complete");
			logger.d("Checking JSON response status");
			// Runs before any marshalling, so a non-zero integer at results/status aborts with
			// BadTgtResponseException and no model is built.
			ModelParserUtils.checkJSONResponseStatus(jResponse);
			logger.d("JSON response status ok");

			HashMap responseMap;
			// With one field the loop returns on its first pass, so the null map is never touched.
			if (multipleFieldResult) {
				responseMap = new HashMap();
			} else {
				responseMap = null;
			}
			
			Iterator it = responseFieldList.iterator();
			while (it.hasNext()) {
				MethodDescriptor.Field field = (MethodDescriptor.Field) it.next();

				logger.d("Marshalling JSON object into model...");
				Object value = getValueFromResponse(jResponse, field);
				logger.d("Marshalling JSON object complete");

				if (!multipleFieldResult) {
					logger.d("All done. Returning single model object.");
					return value;
				}
				// Keys are descriptor field names; two fields with the same name leave only the
				// later value.
				responseMap.put(field.name, value);
			}
			// multiple fields response support
			logger.d("All done. Returning a map of model objects.");
			return responseMap;

		} else {
			// single array of json objects
			
			logger.d("Downloading/parsing JSON array...");
			JSONArray jArray = getJSONArrayFromResponse(response, this);
			logger.d("Downloading/parsing JSON array complete. Starting marshalling...");
			
			Object value = parseJSONArray(jArray, arrayInnerType);
			logger.d("Marshalling JSON array complete");
			return value;
		}
	}
	
	/**
	 * An "array" field is mapped to the array class of its innerType, e.g. innerType "String"
	 * gives String[].class. An empty field name binds the whole response object to the field
	 * instead of one of its keys.
	 */
	Object getValueFromResponse(
			JSONObject jResponse, 
			MethodDescriptor.Field field) throws ClassNotFoundException, SecurityException, 
				NoSuchMethodException, ParseException, InstantiationException,
				IllegalAccessException, InterruptedException {
		String type = field.type;
		Class clazz;
		if (!TYPE_ARRAY.equals(type)) {
			clazz = resolveClassByName(type);
		} else {
			clazz = resolveClassByName(field.innerType);
			clazz = Array.newInstance(clazz, 0).getClass();
		}
		
		String fieldName = field.name;
		Object responseObj = StringUtils.isEmpty(fieldName) ? 
				jResponse : jResponse.opt(fieldName);
		return getValue(responseObj, clazz);
	}
	
	/**
	 * Only "String" and "int" are shorthands; "int" resolves to Integer, so getValue passes the
	 * parsed number through. Every other name must be a fully qualified class name, or
	 * Class.forName throws ClassNotFoundException.
	 */
	Class resolveClassByName(String className) throws ClassNotFoundException {
		if (TYPE_STRING.equals(className)) {
			return String.class;
		} else if (TYPE_INT.equals(className)) {
			return Integer.class;
		}
		
		return Class.forName(className);
	}
	
	/**
	 * Converts the value to a given object class
	 */
	Object getValue(Object value, Class clazz) 
			throws SecurityException, NoSuchMethodException, ParseException, 
				InstantiationException, IllegalAccessException, InterruptedException {
		// Checked on every call, which includes each array element and each nested model field, so
		// an interruption stops deep parses partway.
		if (interruptionRequested) {
			throw new InterruptedException("Processing response interrupted");
		}
		// Numbers and booleans are returned exactly as the JSON library parsed them, without
		// conversion to the requested wrapper class.
		if (Integer.class.equals(clazz)
			|| Long.class.equals(clazz)
			|| Float.class.equals(clazz)
			|| Double.class.equals(clazz) 
			|| Boolean.class.equals(clazz)) {
			return value;
		}
		
		else if (String.class.equals(clazz)) {
			// Non-string JSON values are stringified, e.g. the number 42 becomes "42".
			if (!(value instanceof String)) {
				Class valueActualClass = value.getClass();
				value = value.toString();
				logger.t("Force converting a non string json field of type {0} to string {1}", new Object[] { valueActualClass, value });
			}
			return value;
		}
		else if (URI.class.equals(clazz)) {
			String uriStr = (String) value;
			Constructor ctor = clazz.getConstructor(String.class);
			
			Exception uriSyntaxException = null;
			try {
				// The first attempt uses the raw text; only a URISyntaxException leads to the
				// encoded retry below.
				return ctor.newInstance(uriStr);
			} catch (Exception e) {
				// the constructor's own exceptions arrive wrapped by reflection
				Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
				if (cause instanceof URISyntaxException) {
					uriSyntaxException = (URISyntaxException) cause;
				} else {
					// Any other construction failure gives null for this value.
					return null;
				}
			}
			
			String encodedUriStr;
			try {
				// The whole string is form-encoded, ':' and '/' included and spaces as '+', so the
				// retry parses the encoded text rather than the original.
				encodedUriStr = URLEncoder.encode(uriStr, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.f("UTF-8 is not supported", e);
				return null;
			}
			try {
				// The first failure is logged only now, when a retry is actually made.
				logger.d("Could not parse URI before encoding: {0}", uriStr, uriSyntaxException);
				return ctor.newInstance(encodedUriStr);
			} catch (Exception e) {
				logger.w("Could not parse URI after encoding: {0}", encodedUriStr, e);
				return null;
			}
		}
		else if(Date.class.equals(clazz)) {
			// Non-string date values fall through to the final return and give null.
			if(value instanceof String) {
				// The added " UTC" fills the z in both patterns, so timestamps are read as UTC.
				String valueWithTimeZone = value + " UTC";
				Date date;
				synchronized (DATE_FORMAT_1) {
					try {
						// The minute pattern is tried first; if the date-only pattern also fails,
						// its ParseException leaves getValue.
						date = DATE_FORMAT_1.parse(valueWithTimeZone);
					} catch (ParseException e) {
						date = DATE_FORMAT_2.parse(valueWithTimeZone);
					}
				}
				return date;
			}
		}
		
		else if(value instanceof JSONArray) {
			if(clazz.isArray()) {
				Class componentType = clazz.getComponentType();
				return parseJSONArray((JSONArray) value, componentType);
			} else {
				// Unchecked, so it needs no declaration; inside parseJSONObject it is logged and
				// the field is skipped.
				throw new ClassCastException("Expected array class, but " + clazz + " was requested");
			}
		} else if (value instanceof JSONObject) {
			// Any other class paired with a JSON object is treated as an AbstractModel subclass.
			return parseJSONObject((JSONObject) value, clazz);
		} else {
			// Reached for mismatches such as a JSON string requested as a model class; the value
			// becomes null.
			logger.w("{0} is not supported. Value: {1}", new Object[] { clazz, value });
		}
		return null;
	}
	
	/**
	 * Variant for descriptor type names: resolves innerType with the same shorthands, then
	 * delegates.
	 */
	Object parseJSONArray(JSONArray jArray, String innerType) throws SecurityException, NoSuchMethodException, ParseException, InstantiationException, IllegalAccessException, ClassNotFoundException, InterruptedException {
		Class clazz = resolveClassByName(innerType);
		return parseJSONArray(jArray, clazz);
	}
	
	/**
	 * Each element is converted with getValue for the same component class and stored by
	 * Array.set, which checks it against that class; e.g. ["a","b"] with String gives a String[]
	 * of length 2.
	 */
	Object[] parseJSONArray(JSONArray jArray, Class clazz) throws SecurityException, NoSuchMethodException, ParseException, InstantiationException, IllegalAccessException, InterruptedException {
		int length = jArray.length();
		Object[] array = newArrayInstance(clazz, length);
		for (int i = 0; i < length; i++) {
			Object value = getValue(jArray.opt(i), clazz);
			Array.set(array, i, value);
		}
		return array;
	}
	
	Object[] newArrayInstance(Class componentType, int size) {
		// Creates an array typed by the component class, so the result can be assigned by
		// reflection to a field such as String[].
		return (Object[]) Array.newInstance(componentType, size);
	}

	/**
	 * converts a JSONObject to a model object, recursively
	 */
	AbstractModel parseJSONObject(JSONObject jsonObject, Class clazz) 
			throws InstantiationException, IllegalAccessException, InterruptedException {
		
		// Needs an accessible no-argument constructor. Building the instance runs AbstractModel's
		// constructor, which fills the registry entry for clazz on first use, so the transient and
		// path rules read below are already in place.
		AbstractModel model = (AbstractModel) clazz.newInstance();
		
		Field[] fields = getBoundFields(model, clazz);
		
		int fc = fields.length;
		
		logger.t("Parsing a json object into class {0}, having {1} fields", new Object[] { clazz, Integer.valueOf(fc) });
		
		for (int i = 0; i < fc; i++) {
			Field field = fields[i];
			
			int modifiers = field.getModifiers();

			if (model.isFieldTransient(field) || Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
				continue;
			}
			 
			// Defaults to the field name; a mapped path may use '/' to reach nested objects.
			String fieldName = model.getFieldPathInResponse(field);
			Object jsonValue = ModelParserUtils.getValueFromJSONObjectByPath(jsonObject, fieldName);
			// A missing key, or a path broken by a non-object, leaves the field at whatever value
			// the constructor gave it.
			if (jsonValue == null) {
				// field missing from the response, going on...
				logger.d("Could not find field: {0}", fieldName);
				continue;
			}

			// A JSON null likewise leaves the field unchanged.
			if (JSONObject.NULL.equals(jsonValue)) {
				// ignore nulls!
				logger.d("{0} is null", fieldName);
				continue;
			}
			
			try {
				Class fieldClass = field.getType();
				field.setAccessible(true);
				// Reference types go through getValue; primitives use setPrimitiveValue's casts
				// and narrowing.
				if(!fieldClass.isPrimitive()) {
					Object value = getValue(jsonValue, fieldClass);
					field.set(model, value);
					if(value == null) {
						logger.d("Evaluated null at {0}", fieldName);
					}
				} else {
					setPrimitiveValue(model, field, jsonValue);
				}
			} catch (InterruptedException e) {
				throw e;
			} catch (Exception e) {
				logger.e("Exception setting field {0} {1}.{2} from {3} with {4} of type {5}", new Object[] { field.getType(), clazz.getName(), field.getName(), fieldName, jsonValue, jsonValue != null ? jsonValue.getClass().getName() : "null" }, e);
			}
		}
		
		return model;
	}
	
	/**
	 * Collects the declared fields of clazz at every access level, except those that are static,
	 * final or named transient for the model. The transient check uses the model's runtime class,
	 * so its names apply at each level of the hierarchy. Superclass fields come after the
	 * subclass's own, one level per recursive call.
	 */
	Field[] getBoundFields(AbstractModel model, Class clazz) {
		ArrayList fieldList = new ArrayList();
		Field[] declaredFields = clazz.getDeclaredFields();
		int fieldCount = declaredFields.length;
		for(int i=0;i<fieldCount;i++) {
			Field field = declaredFields[i];
			int modifiers = field.getModifiers();
			
			if (model.isFieldTransient(field) || Modifier.isStatic(modifiers)  || Modifier.isFinal(modifiers)) {
				continue;
			}
			
			fieldList.add(field);
		}
		
		// add fields belonging to super class
		if(!model.isIgnoringSuperclassFields()) {
			Class superClazz = clazz.getSuperclass();
			
			if(superClazz != null) {
				// E.g. for a model that directly extends AbstractModel and opts in,
				// AbstractModel's fields are considered (modelRegistry is listed as transient, the
				// logger is static), then Object, in java.lang, ends the walk unless forcing is
				// enabled.
				String superClazzPackageName = superClazz.getPackage().getName();
				// startsWith also matches subpackages such as java.lang.reflect.
				if(model.isForcingJavaLangSuperclassFieldsUsage() || !superClazzPackageName.startsWith("java.lang")) {
					Field[] superClazzFields = getBoundFields(model, superClazz);
					fieldList.addAll(Arrays.asList(superClazzFields));
				}
			}
		}
		
		return (Field[]) fieldList.toArray(new Field[fieldList.size()]);
	}
	
	/**
	 * Booleans need exactly Boolean values, and a char takes the first character of the value's
	 * text. Numbers are narrowed through Number, e.g. 300 into a byte gives 44 and 2.9 into an int
	 * gives 2.
	 */
	void setPrimitiveValue(Object model, Field field, Object fieldValue) throws Exception {
		Class clazz = field.getType();
		if (boolean.class.equals(clazz)) {
			// A non-Boolean value, such as the string "true", throws ClassCastException, which
			// parseJSONObject logs before skipping the field.
			Boolean b = (Boolean) fieldValue;
			field.setBoolean(model, b.booleanValue());
		} else if (int.class.equals(clazz) 
				|| long.class.equals(clazz) 
				|| float.class.equals(clazz) 
				|| double.class.equals(clazz)
				|| short.class.equals(clazz) 
				|| byte.class.equals(clazz)) {
			// Any Number subtype is accepted; a non-number fails the cast the same way.
			Number n = (Number) fieldValue;
			if (int.class.equals(clazz)) {
				field.setInt(model, n.intValue());
			} else if (long.class.equals(clazz)) {
				field.setLong(model, n.longValue());
			} else if (float.class.equals(clazz)) {
				field.setFloat(model, n.floatValue());
			} else if (double.class.equals(clazz)) {
				field.setDouble(model, n.doubleValue());
			} else if (short.class.equals(clazz)) {
				field.setShort(model, n.shortValue());
			} else if (byte.class.equals(clazz)) {
				field.setByte(model, n.byteValue());
			}
		} else if (char.class.equals(clazz)) {
			// An empty string throws StringIndexOutOfBoundsException, again logged by
			// parseJSONObject.
			field.setChar(model, fieldValue.toString().charAt(0));
		} else {
			throw new Exception(clazz + " is not supported yet");
		}
	}


	/**
	 * Type names as written in descriptor fields: "String" and "int" are shorthands for
	 * resolveClassByName, and "array" marks a field whose element class is in innerType.
	 */
	static final String TYPE_STRING = "String";
	static final String TYPE_INT = "int";
	static final String TYPE_ARRAY = "array";
	static final String RESPONSE_STATUS_PATH = "results/status";
	static final int RESPONSE_STATUS_OK = 0;
	
}
