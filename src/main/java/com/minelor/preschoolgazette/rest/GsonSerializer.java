package com.minelor.preschoolgazette.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one place where Gson is configured for every service. Each call returns a fresh instance.
 */
public class GsonSerializer
{
	/**
	 * Creates an instance of {@link com.google.gson.Gson} class with some pre-configured options.
	 *
	 * @return a new instance of {@link com.google.gson.Gson} class.
	 */
	public static Gson createInstance()
	{
		return new GsonBuilder()
				// Only fields annotated with @Expose annotation will be included.
				.excludeFieldsWithoutExposeAnnotation()
						// For simplicity, don't escape Html characters.
				.disableHtmlEscaping()
						// Date format with seven fractional-second digits.
				.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS").create();
	}
}
