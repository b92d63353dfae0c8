package network;

import retrofit2.Retrofit;

/**
 * Holds the app's one Retrofit client for the plain REST calls. LoginActivity
 * builds it on first use against EotWalletApplication.baseUrl; later screens reuse it.
 */
public final class CallerAdapter {

    public static Retrofit retrofit;

    private CallerAdapter() {
    }
}
