package com.example.easychatwebviewsdkmodule.rest;

import in.pelravex.mobileriskmanager.nt6;
import in.pelravex.mobileriskmanager.v33;
import in.pelravex.mobileriskmanager.vd5;

import java.util.concurrent.TimeUnit;

public class ServiceFactory {

    public static <S> S createService(Class<S> serviceClass, String title) {
        vd5 okHttpClient = new vd5.a()
                .k(120L, TimeUnit.SECONDS)
                .j0(30L, TimeUnit.SECONDS)
                .R0(30L, TimeUnit.SECONDS)
                .f();

        nt6.b builder =
                new nt6.b()
                        .d(title)
                        .b(v33.a())
                        .j(okHttpClient);

        nt6 retrofit = builder.f();
        return retrofit.g(serviceClass);
    }
}
