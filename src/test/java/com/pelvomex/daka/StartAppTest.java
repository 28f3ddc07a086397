package com.pelvomex.daka;

import com.pelvomex.daka.host.StartApp;

/** The start command (J2): a first start reaches the guide, a later start the camera screen. */
public class StartAppTest extends StartApp {
}
