/*
 * Drives NFCActivityReader under Robolectric the way an app and the NFC system would. setUp turns
 * on NFC in the shadow adapter and starts a gateway through SdkTestSupport, which tearDown stops.
 * read() launches the reader, then fires the PendingIntent the reader registered for foreground
 * dispatch with a tag, and hands the resulting intent back through newIntent. The tag's IsoDep
 * answers from a ContactlessCardStub through the shadow named in @Config. In scan-and-pay mode the
 * reader shows a card-detail dialog instead of finishing; fillForm and submit work that dialog and
 * then read the activity's result.
 */
package com.valrivex.sdk.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.valrivex.sdk.R;
import com.valrivex.sdk.SdkTestSupport;
import com.valrivex.sdk.ValriVex;
import com.valrivex.sdk.ValriVexTest;
import com.valrivex.sdk.config.ValriVexConfig;
import com.valrivex.sdk.models.ValriVexCheckoutOrderResult;
import com.valrivex.sdk.models.ValriVexCreditCard;
import com.valrivex.stubs.ContactlessCardStub;
import com.valrivex.stubs.PaymentGatewayStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering ShadowIsoDepCard makes every IsoDep the reader opens answer from the card tapped
 * last, so a test picks a card by passing it to read() rather than by building tag contents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContactlessCardStub.ShadowIsoDepCard.class)
public class NFCActivityReaderTest {

    /**
     * The expiry is YYMM, so "2903" reads back as month 3 and year 29. The holder in SURNAME/FIRST
     * form comes back as first name then surname.
     */
    private static final ContactlessCardStub CARD = new ContactlessCardStub("4111111111111111", "2903", "MORA/ANA");

    private final Context context = RuntimeEnvironment.getApplication();
    private PaymentGatewayStub gateway;

    @Before
    public void setUp() throws Exception {
        // Both the system feature and an enabled adapter are needed here; without either, the
        // reader finishes during setup, as anUnreadableCardOrMissingNfcCancels shows.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
        // The returned gateway is kept only so tearDown can stop it.
        gateway = SdkTestSupport.startGatewayAndInitSdk();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /** Starts the reader as an app does, and delivers the card's tag as foreground dispatch does. */
    private NFCActivityReader read(boolean scanAndPay, ContactlessCardStub card) throws Exception {
        // tap() records this card as the one the IsoDep shadow answers from, so it has to run
        // before the tag is delivered.
        return read(scanAndPay, card.tap());
    }

    private NFCActivityReader read(boolean scanAndPay, Tag tag) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NFCActivityReader.class)
                .putExtra("scanAndPay", scanAndPay)
                .putExtra("orderResult", ValriVexTest.orderInfo("nfc-1"));
        ActivityController<NFCActivityReader> controller = Robolectric.buildActivity(NFCActivityReader.class, intent).setup();
        // Kept so the wait below can tell when the reader has opened a new form. In scan-and-pay
        // mode the reader does not finish, so a dialog other than this one is the only sign that
        // the read is done, even when an earlier read in the same test left a form behind.
        Dialog earlierForm = ShadowDialog.getLatestDialog();
        // The system fills the tag into the intent that the reader registered for foreground dispatch
        shadowOf(NfcAdapter.getDefaultAdapter(context)).getIntent().send(context, 0,
                new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // Under Robolectric, sending the activity PendingIntent records a started activity rather
        // than calling onNewIntent. The started intent is therefore taken here, checked to target
        // the reader, and passed to the same controller.
        Intent dispatched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NFCActivityReader.class.getName(), dispatched.getComponent().getClassName());
        controller.newIntent(dispatched);
        NFCActivityReader activity = controller.get();
        // Ends on either outcome: a plain read or a failed read finishes the activity, while scan
        // and pay shows a new form.
        SdkTestSupport.idleUntil(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != earlierForm);
        return activity;
    }

    /**
     * Works on the latest dialog, so call it only after a form is showing. It only sets the text
     * of the three fields and never submits.
     */
    private static void fillForm(String holder, String cvc, String email) {
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.userCard)).setText(holder);
        ((EditText) form.findViewById(R.id.cvc)).setText(cvc);
        ((EditText) form.findViewById(R.id.email)).setText(email);
    }

    /** Submits the form, and waits for the reader to finish. */
    private static Intent submit(NFCActivityReader activity, int expectedResult) throws InterruptedException {
        // The result is read only after isFinishing, so the code and intent checked are the ones
        // the reader finished with.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        SdkTestSupport.idleUntil(activity::isFinishing);
        assertEquals(expectedResult, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void readingACardReturnsIt() throws Exception {
        NFCActivityReader activity = read(false, CARD);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A card read carries no CVC, so the result holds an empty string there.
        ValriVexCreditCard card = (ValriVexCreditCard) shadowOf(activity).getResultIntent().getSerializableExtra("readCardResultSuccess");
        assertEquals("4111111111111111", card.getCardNumber());
        assertEquals("ANA MORA", card.getCardHolder());
        assertEquals(3, card.getExpirationMonth());
        assertEquals(29, card.getExpirationYear());
        assertEquals("", card.getCvc());

        // A card without a holder tag gives an empty holder, not null.
        activity = read(false, new ContactlessCardStub("4111111111111111", "2903", null));
        card = (ValriVexCreditCard) shadowOf(activity).getResultIntent().getSerializableExtra("readCardResultSuccess");
        assertEquals("", card.getCardHolder());
    }

    @Test
    public void anUnreadableCardOrMissingNfcCancels() throws Exception {
        // A null number makes the card return its record without track 2 data, and the reader
        // cancels with the cannot-read toast.
        NFCActivityReader activity = read(false, new ContactlessCardStub(null, "2903", "MORA/ANA"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(context.getString(R.string.nfc_checkout_cannot_read_card), ShadowToast.getTextOfLatestToast());

        // A mock tag that offers only NFC_A has no IsoDep, so the reader asks for another read.
        // The result is RESULT_CANCELED in this case too.
        activity = read(false, Tag.createMockTag(new byte[]{0x04}, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 0));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(ShadowToast.showedToast(context.getString(R.string.nfc_checkout_read_again)));

        // NFC is disabled before launch, so the reader finishes during setup and needs no intent
        // or tag.
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(false);
        activity = Robolectric.buildActivity(NFCActivityReader.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(context.getString(R.string.nfc_checkout_nfc_disabled), ShadowToast.getTextOfLatestToast());

        ShadowNfcAdapter.setNfcHardwareExists(false);
        activity = Robolectric.buildActivity(NFCActivityReader.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // showedToast matches any toast shown in the test so far, not only the latest one.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.nfc_checkout_no_nfc_support)));
    }

    @Test
    public void scanAndPayPaysTheOrder() throws Exception {
        NFCActivityReader activity = read(true, CARD);
        // Only the last four digits are shown: 4111111111111111 becomes "****-1111".
        assertEquals("****-1111", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cardIdText)).getText().toString());
        fillForm("Ana Mora", "123", "ana@example.com");
        // Approved because this number passes the Luhn check (digit sum 30) and 2903 is not
        // expired. The order ID echoes the "nfc-1" that read() put in orderResult.
        ValriVexCheckoutOrderResult result = (ValriVexCheckoutOrderResult) submit(activity, Activity.RESULT_OK).getSerializableExtra("paymentResultSuccess");
        assertEquals(PaymentGatewayStub.APPROVED, result.getStatus());
        assertEquals("nfc-1", result.getOrderId());
        assertNotNull(result.getAuthorization());
    }

    @Test
    public void theFormSendsNothingUntilEachFieldIsValid() throws Exception {
        NFCActivityReader activity = read(true, CARD);
        // Each row holds the holder, CVC and email to enter, the id name of the one field that is
        // wrong, and the error that field must show.
        String[][] cases = {
                {"", "123", "ana@example.com", "userCard", "Debe ingresar el nombre del titular"},
                {"Ana Mora", "", "ana@example.com", "cvc", "Debe ingresar el CVC"},
                {"Ana Mora", "123", "", "email", "Debe ingresar el correo"},
                {"Ana Mora", "123", "ana@", "email", "El formato del correo es incorrecto"},
        };
        Dialog form = ShadowDialog.getLatestDialog();
        for (String[] c : cases) {
            fillForm(c[0], c[1], c[2]);
            form.findViewById(R.id.btnSend).performClick();
            // The table holds id names, so getIdentifier looks up the R.id value at run time.
            int field = context.getResources().getIdentifier(c[3], "id", context.getPackageName());
            // String.valueOf turns a missing error into "null", so the assertion fails with a
            // readable value instead of throwing.
            assertEquals(c[4], String.valueOf(((EditText) form.findViewById(field)).getError()));
            ((EditText) form.findViewById(field)).setError(null);
        }
        // The sleep and idle give any submit that got through time to finish the activity;
        // assertFalse then shows that none did.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFormClosesOnCancelOrAValidSubmitEvenWithoutListeners() throws Exception {
        // A plain Activity hosts the form, so it is tested apart from NFCActivityReader. The two
        // null arguments are the absent listeners the test name refers to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CardDetailReaderService().showCardDetailForm(activity, "4111111111111111", null, null);
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnCancel).performClick();
        assertFalse(form.isShowing());

        new CardDetailReaderService().showCardDetailForm(activity, "4111111111111111", null, null);
        fillForm("Ana Mora", "123", "ana@example.com");
        // Fetched again because the second showCardDetailForm call shows a new dialog; the earlier
        // one is the form already cancelled.
        form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnSend).performClick();
        assertFalse(form.isShowing());
    }

    @Test
    public void cancelDeclineAndPaymentErrorsComeBackAsResults() throws Exception {
        NFCActivityReader activity = read(true, CARD);
        // Cancel comes back as RESULT_OK with a "userActionCanceled" extra, not as
        // RESULT_CANCELED.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getStringExtra("userActionCanceled"));

        // Changing the last digit to 2 raises the Luhn sum from 30 to 31, so the gateway declines.
        // A decline is still RESULT_OK, with status DECLINED in the result.
        activity = read(true, new ContactlessCardStub("4111111111111112", "2903", "MORA/ANA"));
        fillForm("Ana Mora", "123", "ana@example.com");
        ValriVexCheckoutOrderResult declined = (ValriVexCheckoutOrderResult) submit(activity, Activity.RESULT_OK).getSerializableExtra("paymentResultSuccess");
        assertEquals(PaymentGatewayStub.DECLINED, declined.getStatus());

        // With a public key other than the gateway's, the payment fails, and the reader finishes
        // with RESULT_CANCELED and a paymentResultError message.
        ValriVex.getInstance().setValriVexConfig(new ValriVexConfig(SdkTestSupport.SECRET, SdkTestSupport.MERCHANT_ID, "terminal-7", SdkTestSupport.otherPublicKey()));
        activity = read(true, CARD);
        fillForm("Ana Mora", "123", "ana@example.com");
        assertNotNull(submit(activity, Activity.RESULT_CANCELED).getStringExtra("paymentResultError"));

        // A wrong secret makes the gateway refuse to create the order with 401, and its message
        // reaches the result unchanged.
        ValriVex.getInstance().setValriVexConfig(new ValriVexConfig("other-secret", SdkTestSupport.MERCHANT_ID, "terminal-7", PaymentGatewayStub.publicKey()));
        activity = read(true, CARD);
        fillForm("Ana Mora", "123", "ana@example.com");
        assertEquals("Credenciales de comercio inválidas", submit(activity, Activity.RESULT_CANCELED).getStringExtra("paymentResultError"));
    }
}
