package com.torbedor.module.ad.model;

/**
 * Whether a book is free for the user, as the book status service answers it.
 */
public class BookFreeInfo {
    public String bookId;
    public boolean isFreeBook;
    public boolean isFreeChannel;
    public boolean isFreeDisabled;
}
