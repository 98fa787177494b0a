package com.minelor.preschoolgazette.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.io.IOException;
import java.util.Date;

/**
 * The one place where Gson is configured for every service. Each call returns a fresh instance.
 */
public class GsonSerializer
{
	// Joda reads the seven S digits as a fraction of a second (.1234567 is 123 ms) and writes the
	// milliseconds the same way (123 ms is .1230000).
	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS");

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
				.registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
					@Override
					public void write(JsonWriter out, Date date) throws IOException {
						out.value(DATE_FORMAT.print(LocalDateTime.fromDateFields(date)));
					}

					@Override
					public Date read(JsonReader in) throws IOException {
						return DATE_FORMAT.parseLocalDateTime(in.nextString()).toDate();
					}
				}.nullSafe()).create();
	}
}
