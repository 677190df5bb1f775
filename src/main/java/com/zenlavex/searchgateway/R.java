package com.zenlavex.searchgateway;

public final class R {

    public static final class string {
        public static final int app_name = 2131165278;
        public static final int oemSource = 2131167839;
    }

}
