// Stand-in for JD Kepler SDK's KeplerAttachParameter (not served here); the app passes it empty.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
