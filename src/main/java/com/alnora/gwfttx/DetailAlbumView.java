package com.alnora.gwfttx;

/**
 * The spot album under the name the spot page also knows; it shows the same as AlbumView.
 */
public class DetailAlbumView extends AlbumView {
}
