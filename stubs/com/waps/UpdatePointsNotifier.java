// Stand-in for the waps ad and offer-wall SDK, which is not served here: the callbacks that
// AppConnect.getPoints reports the user's points through.
package com.waps;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
