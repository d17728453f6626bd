/*
 * Holds launch-ad entries as Parcelable objects, so they can travel between screens inside an
 * Intent or Bundle; the outer classes only group StartPageBean.
 */
package com.qualeza.latte.ec.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The launch ads (v1/index/start-page).
 */
public class ADPage {

    public static class DataBean {

        /**
         * One launch ad: what it opens (type and param, as NavigationUtil reads them), its image
         * and its name.
         */
        public static class StartPageBean implements Parcelable {

            private String type;
            private String param;
            private String imgs;
            private String name;

            /**
             * Stores the values exactly as given, nulls included.
             */
            public StartPageBean(String type, String param, String imgs, String name) {
                this.type = type;
                this.param = param;
                this.imgs = imgs;
                this.name = name;
            }

            /**
             * Reads the four strings in the exact order writeToParcel writes them; reordering
             * either side silently swaps the fields.
             */
            protected StartPageBean(Parcel in) {
                type = in.readString();
                param = in.readString();
                imgs = in.readString();
                name = in.readString();
            }

            /**
             * Parcelable needs this static CREATOR to rebuild single instances and arrays from a
             * Parcel.
             */
            public static final Creator<StartPageBean> CREATOR = new Creator<StartPageBean>() {
                @Override
                public StartPageBean createFromParcel(Parcel in) {
                    return new StartPageBean(in);
                }

                @Override
                public StartPageBean[] newArray(int size) {
                    return new StartPageBean[size];
                }
            };

            public String getType() {
                return type;
            }

            public String getParam() {
                return param;
            }

            public String getImgs() {
                return imgs;
            }

            public String getName() {
                return name;
            }

            @Override
            public int describeContents() {
                // 0, because no file descriptors are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order type, param, imgs, name must match the Parcel constructor; null
                // strings come back as null.
                dest.writeString(type);
                dest.writeString(param);
                dest.writeString(imgs);
                dest.writeString(name);
            }
        }
    }
}
