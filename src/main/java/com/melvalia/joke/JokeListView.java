/*
 * Drives a pull-to-refresh joke list: the constructor seeds it from local storage, a pull at the
 * header starts RefreshJokeTask, and a pull at the footer starts LoadMoreJokeTask. Each task
 * fetches on a background thread. Then, on the UI thread, it stores results through FunnyDAL,
 * swaps or extends the adapter's _JokeList, notifies the adapter and ends the refresh animation.
 * Null entries in that list are markers the adapter draws as ad rows. When a refresh gets a full
 * page, it saves a FetchDataMark for the ID range it skipped, and later loads fetch that range
 * from the server until the mark is deleted.
 */
package com.melvalia.joke;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.melvalia.dal.FunnyDAL;
import com.melvalia.main.FunnyConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.net.NetHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.info.joke.Joke;
import model.info.mark.FetchDataMark;
import model.info.mark.FetchDataType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JokeListView {
    private Context _Context;
    private PullToRefreshListView _ListView; 
    /**
     * Handed to the adapter at construction, but the tasks later assign new lists to the adapter's
     * _JokeList, after which this field no longer holds what is shown.
     */
    public List<Joke> _ItemList;
    private JokeListViewAdapter _ListAdapter;
    /**
     * Page size: a remote page shorter than this ends a range, and local paging reads this many
     * jokes at a time.
     */
    private int _LoadSize = 10;
    /**
     * Set by RefreshJokeTask when a refresh finds nothing new, so the LoadMoreJokeTask it starts
     * replaces the list instead of appending; reset only when a footer pull starts a load.
     */
    private boolean _IsRefreshLoadHistory = false; 
    
	public JokeListView(Context context,PullToRefreshListView listView){
		this._Context = context;
		this._ListView = listView;
		this._ItemList = new ArrayList<Joke>();
		this._ItemList.addAll(FunnyDAL.getInstance().GetJokes(0, 5));
		// The trailing null is an ad slot for the adapter; the tasks look past it when they need
		// the last real joke.
		this._ItemList.add(null); 
		this._ListAdapter = new JokeListViewAdapter(this._Context,this._ItemList,true); 
		this._ListView.setAdapter(this._ListAdapter);
		this._ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {   
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) { 
                String label = DateUtils.formatDateTime(
                		JokeListView.this._Context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label); 
                // The condition reduces to "footer shown and header not shown": a pull at the
                // bottom loads more, anything else refreshes from the top.
                if(!refreshView.isHeaderShown() && (refreshView.isHeaderShown() || refreshView.isFooterShown())){//查看更多的快乐 
                	// A footer pull always appends, even if an earlier refresh left this flag set.
                	_IsRefreshLoadHistory = false ;
                	new LoadMoreJokeTask().execute();
                }else{//回到初始页  
                	new RefreshJokeTask().execute(); 
                } 
            } 
       }); 
	}
	
	/**
	 * Fetches the next batch: with network and a stored FetchDataMark it downloads that range from
	 * the server; otherwise it reads the next _LoadSize jokes from local storage after the last
	 * real joke in the list. The batch is left in jokeList for onPostExecute.
	 */
	private class LoadMoreJokeTask extends AsyncTask<Void, Void, String[]> {
 	   private List<Joke> jokeList ;
	   /**
	    * Cleared when the batch came from local storage, so onPostExecute does not store those
	    * jokes a second time.
	    */
	   private Boolean IsAdd = true;
	   /**
	    * Lets onPostExecute tell a JSON parse failure from a plain empty result when choosing the
	    * toast.
	    */
	   private boolean IsFailed = false;
       @Override
       protected String[] doInBackground(Void... params) { 
		   if(NetHelper.getInstance().isNetwork(_Context)){
			   try {
				   String getResult ;
	               FetchDataMark fdm = FunnyDAL.getInstance().GetLastFetchDataMark(FetchDataType.Joke.ordinal());
	               if(fdm == null){
	            	   try {
		                   Thread.sleep(500);
		               } catch (InterruptedException e1) {
		                   e1.printStackTrace();
		               }
	            	   // True when at least one non-null joke is present; for example size 6 with
	            	   // one null gives 6 > 1. The last real joke is taken from the end, or just
	            	   // before a trailing null.
	            	   if(_ListAdapter._JokeList.size() > Collections.frequency(_ListAdapter._JokeList, null)){
	            		   int lastID;
	            		   if(_ListAdapter._JokeList.get(_ListAdapter._JokeList.size() - 1) == null) lastID = _ListAdapter._JokeList.get(_ListAdapter._JokeList.size() - 2).ID;
	            		   else lastID = _ListAdapter._JokeList.get(_ListAdapter._JokeList.size() - 1).ID;
	            		   jokeList = FunnyDAL.getInstance().GetJokes(lastID,_LoadSize);  
	            		   IsAdd = false;
	            	   }else{
	            		   jokeList = new ArrayList<Joke>();  
	            	   }
	            	   
	               }else{
	            	   // Requests the range recorded by the mark, sending its LID and HID as the
	            	   // lid and hid query parameters.
	            	   getResult = NetHelper.getInstance().httpGet(FunnyConfig.getInstance().GetJokesAPI+"?lid="+String.valueOf(fdm.LID)+"&hid="+String.valueOf(fdm.HID)); 
	            	   // The response is unescaped before parsing, and Data holds a JSON string
	            	   // that is parsed a second time to reach JokeList.
	            	   getResult = JScript.getInstance().unescape(getResult) ;  
		               JSONObject rJSON = new JSONObject(getResult); 
		    		   JSONArray jokesJSON = new JSONObject(rJSON.getString("Data")).getJSONArray("JokeList");
		    		   
		               jokeList = new ArrayList<Joke>();   
		               for(int i=0; i<jokesJSON.length(); i++){
		                   JSONObject json = jokesJSON.getJSONObject(i);
		                   Joke jItem = new Joke();   
		                   jItem.ID = json.getInt("ID");
		                   jItem.CommentCount = json.getInt("CommentCount");
		                   jItem.Content = json.getString("Content");
		                   jItem.CreateTime = json.getString("CreateTime");
		                   jItem.Good = json.getInt("Good");
		                   jItem.Bad = json.getInt("Bad"); 
		                   jItem.HeadImg = json.getString("HeadImg");
		                   jItem.NickName = json.getString("NickName");  
		                   jItem.JokeTypeName = json.getString("JokeTypeName");   
		                   jokeList.add(jItem);
		               }   
		            // A short page means the range is used up, so the mark is deleted; otherwise
		            // HID moves to the last fetched ID. Example: LID 100, a full page ending at
		            // 150 sets HID to 150; ending at 101 gives 101 - 100 = 1, so the mark is
		            // deleted.
		            if(jokeList.size() < _LoadSize) FunnyDAL.getInstance().DeleteFetchDataMark(fdm.ID); 
		            else if(jokeList.get(jokeList.size() - 1).ID - fdm.LID > 1 ){
		               fdm.HID = jokeList.get(jokeList.size() - 1).ID;
		               FunnyDAL.getInstance().UpdateFetchDataMark(fdm); 
		            }else FunnyDAL.getInstance().DeleteFetchDataMark(fdm.ID); 
	               }
		       } catch (JSONException e) {   
		    	   IsFailed = true;
		    	   jokeList = new ArrayList<Joke>();  
		           e.printStackTrace();
		       } 
		   }else{//网络不可用，刷新本地数据。。。。
			   try {
                   Thread.sleep(500);
               } catch (InterruptedException e1) {
                   e1.printStackTrace();
               }
        	   // Offline, the same local paging runs; IsAdd stays true, but the offline branch of
        	   // onPostExecute never stores anything.
        	   if(_ListAdapter._JokeList.size() > Collections.frequency(_ListAdapter._JokeList, null)){
        		   int id = -1 ;
        		   if(_ListAdapter._JokeList.get(_ListAdapter._JokeList.size() - 1) == null) id = _ListAdapter._JokeList.get(_ListAdapter._JokeList.size() - 2).ID ;
        		   else id = _ListAdapter._JokeList.get(_ListAdapter._JokeList.size() - 1).ID;
        		   jokeList = FunnyDAL.getInstance().GetJokes(id,_LoadSize);  
        	   }else{
        		   jokeList = new ArrayList<Joke>(); 
        	   }
		   }
           return null;
       }

       @Override
       protected void onPostExecute(String[] result) {   
           // Network is checked again here, so this branch can differ from the one doInBackground
           // took.
           if(NetHelper.getInstance().isNetwork(_Context)){
	    	   if(jokeList.size() > 0){ 
	    		   if(IsAdd) FunnyDAL.getInstance().AddJokes(jokeList);
	    		   // After a refresh found nothing new, this batch replaces the whole list; the
	    		   // toast subtracts the null marker just added.
	    		   if(_IsRefreshLoadHistory){
	    			   jokeList.add(null);
	    			   _ListAdapter._JokeList = jokeList; 
	    			   Toast.makeText(_Context, "获取到 " + String.valueOf(jokeList.size() - 1) + " 条快乐",1500).show();
	    		   }else{
	        		    // The old trailing null stays in place, so each appended page leaves an ad
	        		    // slot between batches.
	        		    _ListAdapter._JokeList.addAll(jokeList);
	 	               	_ListAdapter._JokeList.add(null); 
	    		   }
	    	   }else  Toast.makeText(_Context, IsFailed ? "获取数据失败，555..." : "已经没货啦 5555...",1500).show();
           }else {
        	  if(jokeList.size() > 0){
        		  if(_IsRefreshLoadHistory){
	    			   jokeList.add(null);
	    			   _ListAdapter._JokeList = jokeList; 
	    		   }else{
	        		    _ListAdapter._JokeList.addAll(jokeList);
	 	               	_ListAdapter._JokeList.add(null); 
	    		   }
        	  }else  Toast.makeText(_Context, "已经没货啦 ,赶快联网拉货吧",1500).show();
           }
           _ListAdapter.notifyDataSetChanged();
           _ListView.onRefreshComplete();      
           super.onPostExecute(result);  
       }
   }
	
	
	
	 
	/**
	 * Asks the server for jokes with the last stored joke's ID as lid and 0 as hid, using ID 0
	 * when nothing is stored. Offline it only waits, leaving jokeList null, which onPostExecute
	 * treats as an empty result if the network is back by then.
	 */
	private class RefreshJokeTask extends AsyncTask<Void, Void, String[]> {
 	   private List<Joke> jokeList ;
       @Override
       protected String[] doInBackground(Void... params) { 
		   if(NetHelper.getInstance().isNetwork(_Context)){
			   try {
	               Joke lastJoke = FunnyDAL.getInstance().GetLastJoke(); 
	               if(lastJoke == null) {
	            	   lastJoke = new Joke();
	            	   lastJoke.ID = 0;
	               }
				   String getResult = NetHelper.getInstance().httpGet(FunnyConfig.getInstance().GetJokesAPI +"?lid="+String.valueOf(lastJoke.ID)+"&hid=0"); 
	               getResult = JScript.getInstance().unescape(getResult) ;  
	               JSONObject rJSON = new JSONObject(getResult); 
	    		   JSONArray jokesJSON = new JSONObject(rJSON.getString("Data")).getJSONArray("JokeList");
	               jokeList = new ArrayList<Joke>();   
	               for(int i=0; i<jokesJSON.length(); i++){
	                   JSONObject json = jokesJSON.getJSONObject(i);
	                   Joke jItem = new Joke();   
	                   jItem.ID = json.getInt("ID");
	                   jItem.CommentCount = json.getInt("CommentCount");
	                   jItem.Content = json.getString("Content");
	                   jItem.CreateTime = json.getString("CreateTime");
	                   jItem.Good = json.getInt("Good");
	                   jItem.Bad = json.getInt("Bad"); 
	                   jItem.HeadImg = json.getString("HeadImg");
	                   jItem.NickName = json.getString("NickName");  
	                   jItem.JokeTypeName = json.getString("JokeTypeName");   
	                   jokeList.add(jItem);
	               }
		       } catch (JSONException e) {   
		    	   jokeList = new ArrayList<Joke>();  
		           e.printStackTrace();
		       } 
		   }else{
			   try {
                   Thread.sleep(500);
               } catch (InterruptedException e1) {
                   e1.printStackTrace();
               }
		   }
           return null;
       }

       @Override
       protected void onPostExecute(String[] result) {  
    	   if(NetHelper.getInstance().isNetwork(_Context)){
	    	   if(jokeList != null && jokeList.size() > 0){
	    		   // Counted before the null marker and old rows are added, so the toast reports
	    		   // only fetched jokes.
	    		   int  addCount = jokeList.size();
	    		   FunnyDAL.getInstance().AddJokes(jokeList); 
	    		   //不足一页时直接拼接到当前列表前面
	    		   if(jokeList.size() < _LoadSize){ 
		    		   // A short page leaves no gap, so the new jokes go in front of the current
		    		   // list. Only more than two new jokes get their own null marker; two new
		    		   // jokes are prepended without an ad slot.
		    		   if(jokeList.size() > 2){
			    		   List<Joke> temp = new ArrayList<Joke>();
			    		   temp.addAll(jokeList);
			    		   temp.add(null); 
			    		   jokeList = temp;
		    		   }
		    		   jokeList.addAll(_ListAdapter._JokeList);
		    	   }else{ 
	    		   //创建当前未访问的ID段 
		    		   FetchDataMark fdm = new FetchDataMark(); 
		    		   fdm.Type = FetchDataType.Joke.ordinal();
		    		   int  fSize = jokeList.size();
		    		   // A full page may leave jokes unfetched between its last ID and the first
		    		   // real joke shown, which sits at index 0 or 1 depending on a leading null.
		    		   fdm.HID = jokeList.get(fSize-1).ID;  
		    		   if(_ListAdapter._JokeList.size() > Collections.frequency(_ListAdapter._JokeList, null)){ 
		    			   int  lID = -1; 
		    			   if(_ListAdapter._JokeList.get(0) == null) lID = _ListAdapter._JokeList.get(1).ID;
		    			   else lID = _ListAdapter._JokeList.get(0).ID;
		    			   // A mark is saved only when there is a gap: a page ending at 60 over a
		    			   // list starting at 50 gives 60 - 50 = 10, so LID 50 and HID 60 are
		    			   // stored; ending at 51 stores nothing.
		    			   if(jokeList.get(fSize-1).ID - lID > 1 ){
				    			   fdm.LID =  lID; 
				    			   FunnyDAL.getInstance().AddFetchDataMark(fdm); 
		    			   }
		    		   }else{
		    			   // With no real jokes shown, 0 is used as the LID bound and the mark is
		    			   // always saved.
		    			   fdm.LID = 0 ; 
		    			   FunnyDAL.getInstance().AddFetchDataMark(fdm); 
		    		   } 		   
		    		   List<Joke> temp = new ArrayList<Joke>();
		    		   temp.addAll(jokeList);
		    		   temp.add(null); 
		    		   jokeList = temp;
		    	   }
	    		   // A full page replaces the list outright, dropping the rows shown before; a
	    		   // short page already has them appended.
	    		   _ListAdapter._JokeList = jokeList;
	    		   _ListAdapter.notifyDataSetChanged();
	    		   Toast.makeText(_Context, "生产出 " + String.valueOf(addCount) + " 条小快乐", 1500).show();
	    	   }else{
	    		   // Nothing new came back, so history is loaded instead, and the flag makes that
	    		   // task replace the list rather than append.
	    		   _IsRefreshLoadHistory = true;
	    		   new LoadMoreJokeTask().execute();//开始获取历史数据
	    	   }
           }else {
        	   // Offline the list is left as it was, so no notify is needed.
        	   Toast.makeText(_Context, "网络不给力啊", 1500).show();
           }
           
           _ListView.onRefreshComplete();      
           super.onPostExecute(result);  
       }
   }
}
