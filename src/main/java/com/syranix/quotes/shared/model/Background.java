package com.syranix.quotes.shared.model;

public class Background {

    private String setName;
    private String externalPath;

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public void setExternalPath(String externalPath) {
        this.externalPath = externalPath;
    }

    /**
     * The drawable name of the background: the file name of its path without extension, e.g.
     * "backgrounds/fondo_1.png" gives "fondo_1".
     */
    public String getResourceName() {
        return resourceNameOf(externalPath);
    }

    static String resourceNameOf(String path) {
        if (path == null || path.equals(""))
            return null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
