/*
 * STAND-IN, not the real service. The sign-in service that takes a phone number, sends it a code
 * by SMS and checks the code is outside this app and is not rebuilt here. This plain stand-in lets
 * the screens run: it issues a random code for a number (the code it would send, kept where
 * codeSentTo() reads it instead of sending an SMS), checks a typed code against it, and hands back
 * a random token. It serves the country calling codes in the system property
 * deepauth.servedCountryCodes (comma-separated, default "1"). It also stands in for the system's
 * phone-number hint, which is null (no hint) unless phoneHint is set. Its answers come on the main
 * thread after the caller's current work, as a remote service's would.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SignInService {

  /** Receives the service's answer. */
  public interface Callback<T> {
    void onResult(T result);
  }

  private static SignInService instance;

  public static synchronized SignInService get() {
    if (instance == null) {
      instance = new SignInService();
    }
    return instance;
  }

  private final SecureRandom random = new SecureRandom();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Map<String, String> codes = new HashMap<>();
  public final Set<String> servedCountryCodes =
      new HashSet<>(Arrays.asList(System.getProperty("deepauth.servedCountryCodes", "1").split(",")));
  /** The number the system offers as a hint, or null. */
  public volatile PhoneNumber phoneHint;

  private static String key(PhoneNumber number) {
    return "+" + number.countryCode + number.number;
  }

  private <T> void answer(Callback<T> callback, T result) {
    handler.post(() -> callback.onResult(result));
  }

  /** Issues a new code for the number; answers false, sending nothing, outside the served area. */
  public synchronized void sendCode(PhoneNumber number, Callback<Boolean> served) {
    boolean inArea = servedCountryCodes.contains(number.countryCode);
    if (inArea) {
      codes.put(key(number), String.format("%06d", random.nextInt(1_000_000)));
    }
    answer(served, inArea);
  }

  /** The last code issued for the number, or null: what its SMS would carry. */
  public synchronized String codeSentTo(PhoneNumber number) {
    return codes.get(key(number));
  }

  /** Answers a new token if the code is the one issued for the number, else null. */
  public synchronized void verifyCode(PhoneNumber number, String code, Callback<String> token) {
    boolean right = code.equals(codes.get(key(number)));
    if (right) {
      codes.remove(key(number));
    }
    answer(token, right ? Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()) : null);
  }

  /** Answers the system's phone-number hint, or null where it has none. */
  public void requestPhoneHint(Callback<PhoneNumber> hint) {
    answer(hint, phoneHint);
  }
}
