package com.lorraren.kxsuper.bean;

import lombok.Data;

/**
 * An article as listed. extra carries the writer, the counts and the reader's like and collect
 * marks.
 */
@Data
public class BlogEntity {
    private long id;
    private String coverImage;
    private String articleTitle;
    private String articleTabloid;
    private String articleCategories;
    private String articleTags;
    private String publishDate;
    private int display;
    private Extra extra;

    /** The writer and the reader's counts and marks that the server adds to an article. */
    @Data
    public static class Extra {
        private KxUserEntity kxUser;
        private int likes;
        private int collects;
        private int comments;
        private int hasLike;
        private int hasCollect;
    }
}
