/*
 * Immutable holder for the six strings of one exported skin. Each field is set once by the
 * constructor and then only read through the getters.
 */
package com.zendezo.slideit.theme.dataobject;

/**
 * One row of the themes table: the library folder, the skin's name, its verification codes and
 * the .skn and .png file names inside the folder.
 */
public final class ExportSkinItem {
    private final String libraryName;
    private final String skinName;
    private final String md5;
    /**
     * This is unrelated to Object.hashCode(). Because equals and hashCode are not overridden, two
     * items holding the same strings still compare by identity.
     */
    private final String hashCode;
    private final String zipFileName;
    private final String pngFileName;

    /**
     * Arguments are taken in field order and none are checked, so a null is stored and later
     * returned as null.
     */
    public ExportSkinItem(final String libraryName, final String skinName, final String md5, final String hashCode, final String zipFileName, final String pngFileName) {
        this.libraryName = libraryName;
        this.skinName = skinName;
        this.md5 = md5;
        this.hashCode = hashCode;
        this.zipFileName = zipFileName;
        this.pngFileName = pngFileName;
    }

    public final String getLibraryName() {
        return libraryName;
    }

    public final String getSkinName() {
        return skinName;
    }

    public final String getMd5() {
        return md5;
    }

    public final String getHashCode() {
        return hashCode;
    }

    public final String getZipFileName() {
        return zipFileName;
    }

    public final String getPngFileName() {
        return pngFileName;
    }
}
