/*
 * Declares an empty public class with no fields or methods.
 */
package com.minelor.preschoolgazette.rest;

public class JsonDateSerializer
{
}
