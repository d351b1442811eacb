/*
 * Keeps, per model class, a set of transient field names and a map from field name to response
 * path, both created empty on first request. AbstractModel's constructor fills them once, while
 * modelRegistered is still false, and JSONModelResponseProcessor reads them while parsing.
 */
package com.telmevo.core.http.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>Caches per-class information about {@link AbstractModel} classes.
 *
 */
class ModelRegistry {
	/**
	 * Lazy-holder idiom for the single instance
	 *
	 */
	private static class LazyHolder {
		private static final ModelRegistry INSTANCE = new ModelRegistry();
	}
	
	/**
	 * Returns the single instance
	 * 
	 * @return ModelRegistry the current instance. Cannot return null.
	 */
	public static ModelRegistry getInstance() {
		return LazyHolder.INSTANCE;
	}
	
	HashMap class2modelDescriptionMap = new HashMap();
	
	private ModelRegistry() { }

	public boolean modelRegistered(Class clazz) {
		return class2modelDescriptionMap.containsKey(clazz);
	}
	
	/**
	 * Creates the entry on demand, so any getter call registers the class; AbstractModel therefore
	 * checks modelRegistered before calling the getters.
	 */
	ModelDescription getDescription(Class clazz) {
		if(!modelRegistered(clazz)) {
			class2modelDescriptionMap.put(clazz, new ModelDescription());
		}
		
		return (ModelDescription) class2modelDescriptionMap.get(clazz);
	}

	Set getTransientFieldNameSet(Class clazz) {
		ModelDescription description = getDescription(clazz);
		return description.transientFieldNameSet;
	}
	
	Map getFieldName2fieldPathInResponseMap(Class clazz) {
		ModelDescription description = getDescription(clazz);
		return description.fieldName2fieldPathInResponseMap;
	}
	
	class ModelDescription {
		
		HashSet transientFieldNameSet = new HashSet();
		HashMap fieldName2fieldPathInResponseMap = new HashMap();
		
	}
	
}
