/*
 * Holds one audio track's name, album, author, file path and id, all set through setters.
 */
package com.soldevex.search.model;

/**
 * A track found in MediaStore.
 */
public class AudioInfo {

    private String name;
    private String album;
    private String author;
    private String data;
    /**
     * A primitive long, so a track whose id was never set reads as 0.
     */
    private long id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The file path.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The MediaStore id, for a content URI other apps may open.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
