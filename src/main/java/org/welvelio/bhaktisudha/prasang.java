/*
 * Holds one record: id, title, content file, category id, a second title (titleguj), and three int
 * flags IsEng, IsHnd and IsGer. Each field has a getter and a setter, with no validation or
 * derived state. The empty constructor leaves the ints at 0 and the strings null, while the full
 * constructor assigns all eight fields in parameter order.
 */
package org.welvelio.bhaktisudha;

public class prasang {
	int _id;
	String _title;
	String _contentfile;
	int _catid;
	String _titleguj;
	int _IsEng;
	int _IsHnd;
	int _IsGer;

	// Empty constructor
	public prasang(){

	}
	// constructor
	public prasang(int id, String title, String contentfile, int catid, String titleguj, int IsEng, int IsHnd, int IsGer){
		this._id = id;
		this._title = title;
		this._contentfile = contentfile;
		this._catid = catid;
		this._titleguj = titleguj;
		// The flags are stored exactly as passed, and nothing here limits them to 0 or 1.
		this._IsEng = IsEng;
		this._IsHnd = IsHnd;
		this._IsGer = IsGer;
	}

	// getting ID
	public int getID(){
		return this._id;
	}

	// setting id
	public void setID(int id){
		this._id = id;
	}

	// getting title
	public String getTitle(){
		return this._title;
	}

	// setting title
	public void setTitle(String title){
		this._title = title;
	}

	// getting content file
	public String getContentFile(){
		return this._contentfile;
	}

	public void setContentFile(String contentfile){
		this._contentfile = contentfile;
	}
	// getting category id
	public int getCatID(){
		return this._catid;
	}

	// setting category id
	public void setCatID(int catid){
		this._catid = catid;
	}
	public String getTitleGuj(){
		return this._titleguj;
	}

	public void setTitleGuj(String titleguj){
		this._titleguj = titleguj;
	}
	public int getIsEng(){
		return this._IsEng;
	}

	public void setIsEng(int IsEng){
		this._IsEng = IsEng;
	}
	public int getIsHnd(){
		return this._IsHnd;
	}

	public void setIsHnd(int IsHnd){
		this._IsHnd = IsHnd;
	}
	public int getIsGer(){
		return this._IsGer;
	}

	public void setIsGer(int IsGer){
		this._IsGer = IsGer;
	}


}
