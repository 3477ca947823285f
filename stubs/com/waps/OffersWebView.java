// Stand-in for the waps ad and offer-wall SDK, which is not served here: the offer-wall view
// that an app subclasses and names to AppConnect.setAdViewClassName. It shows nothing.
package com.waps;

public class OffersWebView {

}
