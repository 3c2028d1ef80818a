/*
 * Passes a server reply on to FindSpeFriendActivity.handleResult, paired with the ListViewState
 * given at construction, so the reply is applied to that list's paging state.
 */
package elvoto.activity;

import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.net.HttpCallback;

class FindSpeFriendLoadCallback implements HttpCallback {
    final FindSpeFriendActivity activity;
    private final ListViewState pagingState;

    FindSpeFriendLoadCallback(FindSpeFriendActivity activity, ListViewState pagingState){
        this.activity = activity;
        this.pagingState = pagingState;
    }

    @Override
    public void onResult(Object result) {
        activity.handleResult(pagingState, result);
    }
}
