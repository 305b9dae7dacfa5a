package com.pribemex.myoffers.cache;

import java.io.Serializable;

/**
 * One offer as the server lists it. It travels between screens as the "selected_offer" extra.
 */
public class Offer implements Serializable {
    public String id;
    public String title;
    public String imageUrl;
    public String description;
    public String startDate;
    public String validTill;
    public int pageCount;
    /** The folder of the page images, named 00001.jpg, 00002.jpg and on. */
    public String imagesPath;
    public String thumbName;
    public String marketId;
    public String marketName;
}
