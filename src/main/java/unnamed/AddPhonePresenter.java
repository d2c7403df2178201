package unnamed;

import android.app.Application;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The add-phone step: checks a number, sends it to the sign-in service and hands the screen the
 * token response. It outlives a recreated screen, so answers that come while no screen listens
 * wait for the next one.
 */
public final class AddPhonePresenter {

  /** The screen, while it is started. */
  public interface Listener {
    void onTokenResponse(TokenResponse tokenResponse);

    /** Shows the content with this fine print, or with the screen's own where it is null. */
    void showFinePrint(CharSequence finePrint);
  }

  /** What the step keeps: the app, the number saved so far and the service. */
  public static final class State {
    private final Application application;
    private PhoneNumber savedNumber;
    private final SignInService service;

    public State(Application application, PhoneNumber savedNumber, SignInService service) {
      this.application = application;
      this.savedNumber = savedNumber;
      this.service = service;
    }

    public PhoneNumber savedNumber() {
      return savedNumber;
    }
  }

  /** Country calling codes by region (ISO 3166), the region first. */
  private static final Map<String, String> CALLING_CODES = new HashMap<>();

  static {
    for (String entry : ("AC247 AD376 AE971 AF93 AG1 AI1 AL355 AM374 AO244 AR54 AS1 AT43 AU61 AW297"
        + " AX358 AZ994 BA387 BB1 BD880 BE32 BF226 BG359 BH973 BI257 BJ229 BL590 BM1 BN673 BO591"
        + " BQ599 BR55 BS1 BT975 BW267 BY375 BZ501 CA1 CC61 CD243 CF236 CG242 CH41 CI225 CK682 CL56"
        + " CM237 CN86 CO57 CR506 CU53 CV238 CW599 CX61 CY357 CZ420 DE49 DJ253 DK45 DM1 DO1 DZ213"
        + " EC593 EE372 EG20 EH212 ER291 ES34 ET251 FI358 FJ679 FK500 FM691 FO298 FR33 GA241 GB44"
        + " GD1 GE995 GF594 GG44 GH233 GI350 GL299 GM220 GN224 GP590 GQ240 GR30 GT502 GU1 GW245 GY592"
        + " HK852 HN504 HR385 HT509 HU36 ID62 IE353 IL972 IM44 IN91 IO246 IQ964 IR98 IS354 IT39 JE44"
        + " JM1 JO962 JP81 KE254 KG996 KH855 KI686 KM269 KN1 KP850 KR82 KW965 KY1 KZ7 LA856 LB961"
        + " LC1 LI423 LK94 LR231 LS266 LT370 LU352 LV371 LY218 MA212 MC377 MD373 ME382 MF590 MG261"
        + " MH692 MK389 ML223 MM95 MN976 MO853 MP1 MQ596 MR222 MS1 MT356 MU230 MV960 MW265 MX52 MY60"
        + " MZ258 NA264 NC687 NE227 NF672 NG234 NI505 NL31 NO47 NP977 NR674 NU683 NZ64 OM968 PA507"
        + " PE51 PF689 PG675 PH63 PK92 PL48 PM508 PR1 PS970 PT351 PW680 PY595 QA974 RE262 RO40 RS381"
        + " RU7 RW250 SA966 SB677 SC248 SD249 SE46 SG65 SH290 SI386 SJ47 SK421 SL232 SM378 SN221"
        + " SO252 SR597 SS211 ST239 SV503 SX1 SY963 SZ268 TA290 TC1 TD235 TG228 TH66 TJ992 TK690"
        + " TL670 TM993 TN216 TO676 TR90 TT1 TV688 TW886 TZ255 UA380 UG256 US1 UY598 UZ998 VA39 VC1"
        + " VE58 VG1 VI1 VN84 VU678 WF681 WS685 XK383 YE967 YT262 ZA27 ZM260 ZW263").split(" ")) {
      CALLING_CODES.put(entry.substring(0, 2), entry.substring(2));
    }
  }

  /** Numbers shorter than this are not complete anywhere. */
  private static final int MIN_NATIONAL_DIGITS = 6;
  /** ITU-T E.164: a whole number has at most 15 digits. */
  private static final int MAX_DIGITS = 15;

  private final CompletionState completionState;
  public final State state;
  public Listener listener;
  private boolean finePrintPending;
  private TokenResponse pendingResponse;

  public AddPhonePresenter(CompletionState completionState, State state) {
    this.completionState = completionState;
    this.state = state;
  }

  /** Attaches the screen, or detaches it with null, and hands it what came while none listened. */
  public void setListener(Listener listener) {
    this.listener = listener;
    if (listener != null && finePrintPending) {
      finePrintPending = false;
      listener.showFinePrint(null);
    }
    if (listener != null && pendingResponse != null) {
      TokenResponse response = pendingResponse;
      pendingResponse = null;
      listener.onTokenResponse(response);
    }
  }

  /**
   * The calling code to start with: the saved number's, else that of the SIM's region, else of
   * the locale's; 1 where the region is unknown.
   */
  public int getCountryCode() {
    if (state.savedNumber != null) {
      return Integer.parseInt(state.savedNumber.countryCode);
    }
    TelephonyManager telephony = state.application.getSystemService(TelephonyManager.class);
    String region = telephony == null ? "" : telephony.getSimCountryIso().toUpperCase(Locale.ROOT);
    if (region.isEmpty()) {
      region = Locale.getDefault().getCountry();
    }
    String code = CALLING_CODES.get(region);
    return code == null ? 1 : Integer.parseInt(code);
  }

  /**
   * Checks a number before it is sent: 0 if it may be, else its ErrorMessageMapper error type.
   * The country code is digits without the plus; the number is digits without separators.
   */
  public static int check(String countryCode, String number) {
    if (!CALLING_CODES.containsValue(countryCode) || !number.matches("\\d*")) {
      return ErrorMessageMapper.INVALID;
    }
    if (number.length() < MIN_NATIONAL_DIGITS) {
      return ErrorMessageMapper.INCOMPLETE;
    }
    return countryCode.length() + number.length() > MAX_DIGITS ? ErrorMessageMapper.INVALID : 0;
  }

  /** Asks the system for a phone-number hint, saves it, then has the screen show its content. */
  public void requestPhoneHint() {
    state.service.requestPhoneHint(
        hint -> {
          if (hint != null) {
            state.savedNumber = hint;
          }
          if (listener != null) {
            listener.showFinePrint(null);
          } else {
            finePrintPending = true;
          }
        });
  }

  /**
   * Sends a checked number to the service. If the service serves it, the screen gets the token
   * response for the next step; if not, outsideServiceArea runs.
   */
  public void submit(PhoneNumber number, Runnable outsideServiceArea) {
    state.savedNumber = number;
    state.service.sendCode(
        number,
        served -> {
          if (!served) {
            outsideServiceArea.run();
            return;
          }
          TokenResponse response =
              new TokenResponse(completionState.toBuilder().setPhoneNumber(number).build());
          if (listener != null) {
            listener.onTokenResponse(response);
          } else {
            pendingResponse = response;
          }
        });
  }
}
