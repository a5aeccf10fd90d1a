package hr.taltevio.data.core;

/** 
 * Class representing an error that can occur while the http proxy
 * is processing a request.
 */
public class Error{
	/**
	 * Constructors chain body, then title, then code; an unset code stays 0.
	 */
	public Error(String body, String title, int code){
		this(body, title);
		this.code = code;
	}
	
	public Error( String body, String title) {
		this(body);
		this.title = title;
	}

	public Error( String body ) {
		this.body = body;
	}
	
	String title;
	String body;
	int code;
	
	/**
	 * title is null when only a body was given, so this prints "null" on the first line.
	 */
	public String toString(){
		return title + "\n" + body;
	}

	public int getCode() {
		return code;
	}
}
