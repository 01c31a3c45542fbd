// Stand-in for the WP ad and points SDK: the callback that points requests answer.
package wjs.adfiong.pedfg;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int point);

	void getUpdatePointsFailed(String error);
}
