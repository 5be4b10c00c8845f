/*
 * Pairs one Book with a list of related books. The list is stored and returned as given, and is
 * null until set.
 */
package com.eltetro.android.api;

import java.util.List;

public class BookDetail {

    private Book mBook;

    private List<Book> mRelated;

    public BookDetail() {
    }

    public void setBook(Book book) {
        mBook = book;
    }

    public Book getBook() {
        return mBook;
    }

    public void setRelated(List<Book> related) {
        mRelated = related;
    }

    public List<Book> getRelated() {
        return mRelated;
    }
}
