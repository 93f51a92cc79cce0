package com.brivanix.kuaiya.ws.component.admob;

import android.util.SparseArray;

import com.brivanix.kuaiya.ws.base.AppEnvironment;

/**
 * AdMob settings of one ad slot: the ad type, the test unit id and the waterfall unit ids in the order they are
 * tried. Configs are filed by slot with put() and read with get().
 */
public class AdMobConfigs {
    /** Content ads mixed with app-install ads. */
    public static final int TYPE_MIX = 2;

    private static final SparseArray<AdMobConfigs> sConfigs = new SparseArray<>();

    private final int mType;
    private final String mTestUnitId;
    private final String[] mUnitIds;

    private AdMobConfigs(Builder builder) {
        mType = builder.mType;
        mTestUnitId = builder.mTestUnitId;
        mUnitIds = builder.mUnitIds;
    }

    public static synchronized void put(int slot, AdMobConfigs configs) {
        sConfigs.put(slot, configs);
    }

    public static synchronized AdMobConfigs get(int slot) {
        return sConfigs.get(slot);
    }

    public int getType() {
        return mType;
    }

    /**
     * The unit ids to try, in order. A debug build (AppEnvironment.isDebug) asks only for the test unit, so no
     * real ad is requested while developing.
     */
    public String[] getUnitIds() {
        if (AppEnvironment.isDebug && mTestUnitId != null) {
            return new String[] {mTestUnitId};
        }
        return mUnitIds != null ? mUnitIds : new String[0];
    }

    public static class Builder {
        private int mType;
        private String mTestUnitId;
        private String[] mUnitIds;

        /**
         * The two numbers only name the config for the caller; put() files it by its own slot argument.
         */
        public Builder(int slot, int index) {
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public Builder setTestUnitId(String testUnitId) {
            mTestUnitId = testUnitId;
            return this;
        }

        public Builder setUnitIds(String[] unitIds) {
            mUnitIds = unitIds;
            return this;
        }

        public AdMobConfigs build() {
            return new AdMobConfigs(this);
        }
    }
}
