package com.priravel.aworan.aworancomicapp;

public class Comics {

    public Comics(){

    }
    public static abstract class ComicsInfo{
        //name for Entity names for tables and columns
        public static final String TABLE_COMIC = "comics";
        public static final String COMIC_TITLE= "title";
        public static final String COMIC_IMAGE= "image";
        public static final String COMIC_ID = "cid";
    }
}
