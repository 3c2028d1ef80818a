package lww.elvoto.datamodel;

/**
 * Holds a list's paging state. Callers use firstVisible as the next page number (1 for the first
 * page), loading as "more pages can be loaded" (false once a short or empty page came back),
 * refreshing as "a request is running", and total as a free tag (FindSpeFriendActivity keeps the
 * tab id there).
 */
public class ListViewState {

	private int firstVisible;
	private int pageSize ;
	private boolean loading;
	private boolean refreshing;
	private int total ; 
	
	
	/**
	 * Goes through the setters, so any check added to them also applies here.
	 */
	public ListViewState (int firstVisible, int pageSize, boolean loading, boolean refreshing, int total)
	{
		this.setFirstVisible(firstVisible);
		this.setPageSize(pageSize);
		this.setLoading(loading);
		this.setRefreshing(refreshing);
		this.setTotal(total);
		
	}
	
	
	public int getFirstVisible() {
		return firstVisible;
	}


	public void setFirstVisible(int firstVisible) {
		this.firstVisible = firstVisible;
	}


	public int getPageSize() {
		return pageSize;
	}



	public void setLoading(boolean loading) {
		this.loading = loading;
	}



	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}


	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}



	public boolean isLoading() {
		return loading;
	}



	public int getTotal() {
		return total;
	}



	public void setTotal(int total) {
		this.total = total;
	}



	public boolean isRefreshing() {
		return refreshing;
	}
}
