package app.signin2;

import com.google.android.gms.common.api.Scope;

import api.Api;
import client.SignInClient;

/**
 * Constants for use in the sign-in API.
 *
 */
public final class SignInConstants {

  /**
   * Builder for sign-in clients whose options type is NoOptions. It is shared by all users of this
   * class.
   */
  public static final Api.AbstractClientBuilder<SignInClient, NoOptions> clientBuilder =
          new ClientBuilder();

  static {
    // Scopes for the sign-in user's basic profile information and email address.
    new Scope(1, "profile");
    new Scope(1, "email");
  }
}
