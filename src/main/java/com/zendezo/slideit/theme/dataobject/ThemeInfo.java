/*
 * Describes one listed theme: id, title, author, path and a selected flag come from the
 * constructor, while preview and description start null and are filled in through setters.
 * Ordering looks only at the selected flag.
 */
package com.zendezo.slideit.theme.dataobject;

public final class ThemeInfo implements Comparable {

    private String id;
    private String title;
    private String preview;
    private String author;
    private String description;
    private String path;
    private boolean selected;

    public ThemeInfo(final String id, final String title, final String unusedLabel, final String path, final String author, final String unusedValue, final boolean selected) {
        this.id = id;
        this.title = title;
        this.preview = null;
        this.author = author;
        this.description = null;
        this.path = path;
        this.selected = selected;
    }

    public final String getId() {
        return this.id;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setDescription(final String description) {
        this.description = description;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setPreview(final String preview) {
        this.preview = preview;
    }

    @Override
    public final int compareTo(final Object o) {
        final ThemeInfo other = (ThemeInfo) o;
        return (this.selected == other.selected) ? 0 : (this.selected ? 1 : -1);
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setPath(final String path) {
        this.path = path;
    }

    public final String getPreview() {
        return this.preview;
    }

    public final String getPath() {
        return this.path;
    }

    /**
     * Returns the flag boxed as a Boolean, never null.
     */
    public final Boolean getSelected() {
        return this.selected;
    }
}
