/*
 * Common base for model objects that makes them Serializable and renders toString as the JSON
 * produced by the Gson instance from GsonSerializer.
 */
package com.minelor.preschoolgazette.model;

import com.minelor.preschoolgazette.rest.GsonSerializer;
import com.google.gson.Gson;

import java.io.Serializable;

public class Entity implements Serializable {
	private static final long serialVersionUID = -5682524427955630886L;

	@Override
	public String toString() {
		Gson gson = GsonSerializer.createInstance();
		return gson.toJson(this);
	}
}
