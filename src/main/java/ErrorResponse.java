/**
 * Error reply from key-value input; a missing err_id reads as -1.
 */
public class ErrorResponse {
	
	public int errorId;
	public String errorText;
	
	public ErrorResponse(KeyValueReader reader) {
		errorId = reader.getInt("err_id", -1);
		errorText = reader.getString("err_text");
	}
}
