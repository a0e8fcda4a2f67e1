// Stand-in for the Simplify card-tokenizing gateway: no gateway is reachable from this build, so a card is never tokenized on its own; only a test's own approveNext call makes the next request return a token.
package standin.payment;

public final class SimplifyGateway {

	/** Receives the outcome of one tokenizing request. */
	public interface Callback {
		void onToken(String token);

		void onError(String message);
	}

	private static String approvedToken;

	private SimplifyGateway() {
	}

	/** For a test: the next request gets this token. */
	public static void approveNext(String token) {
		approvedToken = token;
	}

	/** Asks for a one-time token for the card; refused unless a test approved it. */
	public static void createCardToken(String number, String expMonth, String expYear, String cvc, Callback callback) {
		String token = approvedToken;
		approvedToken = null;
		if (token != null) {
			callback.onToken(token);
		} else {
			callback.onError("the Simplify gateway is not available");
		}
	}
}
