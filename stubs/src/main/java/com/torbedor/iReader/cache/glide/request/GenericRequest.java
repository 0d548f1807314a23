package com.torbedor.iReader.cache.glide.request;

/**
 * Stand-in for the host app's repackaged Glide 3 request (the host is not in this repository):
 * what a target is told about the request, its model.
 */
public class GenericRequest {
    private final Object model;

    public GenericRequest(Object model) {
        this.model = model;
    }

    public Object getModel() {
        return model;
    }
}
