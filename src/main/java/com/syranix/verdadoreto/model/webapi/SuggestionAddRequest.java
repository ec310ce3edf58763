package com.syranix.verdadoreto.model.webapi;

/**
 * Body of POST /v2/collection/suggest: a suggested truth and dare for a collection.
 */
public class SuggestionAddRequest {

    private String verdad;
    private String reto;
    private String collection_id;

    public SuggestionAddRequest(String verdad, String reto, String collection_id) {
        this.verdad = verdad;
        this.reto = reto;
        this.collection_id = collection_id;
    }
}
