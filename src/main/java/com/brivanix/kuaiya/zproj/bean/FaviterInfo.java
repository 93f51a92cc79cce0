package com.brivanix.kuaiya.zproj.bean;

import org.litepal.crud.LitePalSupport;

/**
 * A recommended (favourite) package; AppLockManager.isFavorite looks rows up by packageName.
 */
public class FaviterInfo extends LitePalSupport {
    private String packageName;
}
