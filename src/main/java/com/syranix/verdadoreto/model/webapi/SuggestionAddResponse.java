/*
 * Carries one public, mutable string field with no accessors.
 */
package com.syranix.verdadoreto.model.webapi;

public class SuggestionAddResponse {

   public String returnValue;
}
