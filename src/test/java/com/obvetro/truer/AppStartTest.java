package com.obvetro.truer;

import static org.junit.Assert.assertSame;

import com.obvetro.truer.ui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** A1: the process starts with the manifest's application, which the code reaches through its static instance. */
    @Test
    public void applicationFromManifestIsTheInstance() {
        assertSame(Phone.context(), MyApplication.instance);
    }
}
