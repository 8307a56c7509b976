/*
 * Reads a contactless EMV card over NFC and either returns its data to the calling activity or, in
 * scan-and-pay mode, collects holder name, CVC and email in a dialog and pays an order.
 * onNewIntent connects to the tag through IsoDep, parses it with the EMV library's EmvTemplate and
 * stores the card in emvCard. updateData then turns emvCard into a ValriVexCreditCard. In
 * scan-and-pay mode the dialog's submit runs checkoutReadingNFCCard, which creates the order and,
 * on success, calls executePayment. Outcomes are returned with setResult under the keys
 * readCardResultSuccess, paymentResultSuccess, paymentResultError or userActionCanceled.
 */
package com.valrivex.sdk.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.devnied.emvnfccard.model.EmvCard;
import com.github.devnied.emvnfccard.parser.EmvTemplate;
import com.github.devnied.emvnfccard.utils.AtrUtils;
import com.valrivex.sdk.ValriVex;
import com.valrivex.sdk.ValriVexLogger;
import com.valrivex.sdk.R;
import com.valrivex.sdk.exceptions.ConfigurationException;
import com.valrivex.sdk.exceptions.ValriVexException;
import com.valrivex.sdk.models.ValriVexCheckoutOrderResult;
import com.valrivex.sdk.models.ValriVexCreditCard;
import com.valrivex.sdk.models.ValriVexOrderInfo;
import com.valrivex.sdk.models.ValriVexOrderResult;
import com.valrivex.sdk.nfc.reader.NFCProvider;
import com.valrivex.sdk.nfc.reader.NFCUtils;
import com.valrivex.sdk.nfc.reader.SimpleAsyncTask;
import com.valrivex.sdk.utils.ResponseCallback;

import fr.devnied.bitlib.BytesUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class NFCActivityReader extends AppCompatActivity {

    //== INSTANCE PROPERTIES ========

    private String TAG = "ValriVex";
    /**
     * Created in onCreate; onResume and onPause call its enableDispatch and disableDispatch.
     */
    private NFCUtils utils = null;
    private NFCProvider provider = new NFCProvider();
    /**
     * Last card read with a non-blank number, or null; updateData finishes with an error while it
     * is null.
     */
    private EmvCard emvCard = null;
    private byte[] lastAts = null;
    /**
     * Read from the scanAndPay extra; when true, updateData opens the detail form instead of
     * returning the card.
     */
    private boolean scanAndPayEnabled = false;
    /**
     * Order read from the orderResult extra; only scan-and-pay uses it, and checkoutReadingNFCCard
     * needs it non-null.
     */
    private ValriVexOrderInfo gpOrderInfo = null;
    /**
     * Its public fields hold the form input that checkoutReadingNFCCard and executePayment read
     * after submit.
     */
    CardDetailReaderService service =  new CardDetailReaderService();
    TextView textViewStatus;
    ConstraintLayout constraintLayoutPoweredByValriVex;
    boolean showValriVexBranding;

    private String lang = "";

    //== APPLICATION LIFECYCLE METHODS ========

    @Override
    protected void onResume() {
        if (utils != null) {
            utils.enableDispatch();
        }

        // finishError does not stop this method, so both checks can run and super.onResume is
        // still reached, as Android requires.
        if (!NFCUtils.isNfcAvailable(this.getApplicationContext())) {
            Toast.makeText(this, getString(R.string.nfc_checkout_no_nfc_support), Toast.LENGTH_LONG).show();
            finishError();
        }

        if (!NFCUtils.isNfcEnabled(this.getApplicationContext())) {
            Toast.makeText(this, this.getString(R.string.nfc_checkout_nfc_disabled), Toast.LENGTH_LONG).show();
            finishError();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (utils != null) {
            utils.disableDispatch();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying a tag start a read; all others are ignored.
        final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            SimpleAsyncTask task = new SimpleAsyncTask() {
                private IsoDep isoDep;
                private EmvCard card;
                private boolean error;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void doInBackground() {

                    isoDep = IsoDep.get(tag);
                    // IsoDep.get returns null when the tag does not support ISO-DEP; returning
                    // here leaves card null, error false and emvCard unchanged.
                    if (isoDep == null) {
                        runOnUiThread(() -> Toast.makeText(getApplicationContext(), NFCActivityReader.this.getApplicationContext().getString(R.string.nfc_checkout_read_again), Toast.LENGTH_LONG).show());
                        return;
                    }

                    error = false;

                    try {
                        // Configures the EMV parser for contactless reading of every application
                        // on the card, keeping transaction records and the default parsers.
                        EmvTemplate.Config config = EmvTemplate.Config()
                                .setContactLess(true)
                                .setReadAllAids(true)
                                .setReadTransactions(true)
                                .setRemoveDefaultParsers(false)
                                .setReadAt(true);

                        // Clearing the previous card first means a failed read reaches updateData
                        // with null and ends in finishError instead of reusing old data.
                        NFCActivityReader.this.emvCard = null;

                        // Must connect before getAts, which returns null for an unconnected tag.
                        isoDep.connect();

                        // Get ATS
                        NFCActivityReader.this.lastAts = getAts(isoDep);

                        // Set parameter
                        NFCActivityReader.this.provider.setTagISO(isoDep);

                        // Create parser
                        EmvTemplate parser = EmvTemplate.Builder().setProvider(NFCActivityReader.this.provider).setConfig(config).build();

                        // Read card
                        this.card = parser.readEmvCard();

                        // Set AtrDescription
                        if(this.card != null) {
                            this.card.setAtrDescription(extractAtsDescription(NFCActivityReader.this.lastAts));
                        }

                    } catch (IOException e) {
                        this.error = true;
                    } finally {
                        // Closes the tag connection on both paths and ignores any error from the
                        // close itself.
                        IOUtils.closeQuietly(isoDep);
                    }
                }

                // Shows one toast per kind of failure (read error, no card, blank number) and then
                // always calls updateData, which finishes with an error unless emvCard holds a
                // card.
                protected void onPostExecute(Object result) {

                    if (!this.error) {

                        if(this.card != null) {

                            // isNotBlank rejects a null, empty or whitespace-only number, so a
                            // card without a number is never kept.
                            if (StringUtils.isNotBlank(this.card.getCardNumber())) {
                                NFCActivityReader.this.emvCard = this.card;
                            } else {
                                Toast.makeText(getApplicationContext(), NFCActivityReader.this.getApplicationContext().getString(R.string.nfc_checkout_cannot_read_card), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), NFCActivityReader.this.getApplicationContext().getString(R.string.nfc_checkout_unknown_card), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), NFCActivityReader.this.getApplicationContext().getString(R.string.nfc_checkout_keep_card_close), Toast.LENGTH_LONG).show();
                    }

                    NFCActivityReader.this.updateData();
                }

            };

            task.execute();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nfc_reader_view);

        // Setup NFC
        utils = new NFCUtils(this);

        // A tech-discovered launch intent is read through the same path as later intents; the
        // result reaches updateData, which uses scanAndPayEnabled and gpOrderInfo set below.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())){
            onNewIntent(getIntent());
        }

        Intent intent = getIntent();

        // "scanAndPay" defaults to false and "showValriVexBranding" to true. "orderResult" must
        // hold a ValriVexOrderInfo, or the cast throws.
        scanAndPayEnabled = intent.getBooleanExtra("scanAndPay", false);
        gpOrderInfo = (ValriVexOrderInfo)intent.getSerializableExtra("orderResult");
        showValriVexBranding = intent.getBooleanExtra("showValriVexBranding", true);
        textViewStatus = findViewById(R.id.textViewStatus);
        constraintLayoutPoweredByValriVex = findViewById(R.id.constraintLayoutPoweredByValriVex);
        textViewStatus.setText("");

        // Branding is hidden only when the caller explicitly passes false.
        if (!showValriVexBranding){
            constraintLayoutPoweredByValriVex.setVisibility(View.GONE);
        }

    }

    //== NON PUBLIC IMPLEMENTED METHODS =============

    /**
     * Read ATS
     * @param isoDep
     * @return
     */
    private byte[] getAts(IsoDep isoDep) {
        byte[] ret = null;

        // Returns null when the tag is not connected. Otherwise it tries the historical bytes,
        // which Android gives only for NfcA tags, and then the higher layer response, given only
        // for NfcB, so the result can still be null.
        if (isoDep.isConnected()) {
            // Read historical bytes
            ret = isoDep.getHistoricalBytes();

            if (ret == null) {
                // Fall back to the higher layer response
                ret = isoDep.getHiLayerResponse();
            }
        }
        return ret;
    }

    /**
     * Extract ATS
     * @param bytes
     * @return
     */
    public Collection<String> extractAtsDescription(byte[] bytes) {
        // Converts the ATS bytes to text with BytesUtils and looks up matching descriptions in the
        // EMV library.
        return AtrUtils.getDescriptionFromAts(BytesUtils.bytesToString(bytes));
    }

    /**
     * Update Data
     */
    public void updateData() {
       // Converts emvCard into a ValriVexCreditCard and, depending on scanAndPayEnabled, either
       // shows the detail form or returns the card; with no card it ends the activity with
       // RESULT_CANCELED.
       if(this.emvCard != null)
       {
            // Missing name parts become empty strings, so a card with only a first name gives
            // "FIRST " and a card with neither part gives a single space.
            String cardholderName = (StringUtils.defaultString(emvCard.getHolderFirstname()) + " " + StringUtils.defaultString(emvCard.getHolderLastname()));
            // Strips trailing whitespace, turning "FIRST " into "FIRST" and a lone space into an
            // empty string.
            cardholderName = cardholderName.replaceFirst("\\s++$", "");

            ValriVexCreditCard gpCreditCard = new ValriVexCreditCard();
            gpCreditCard.setCardHolder(cardholderName);
            gpCreditCard.setCardNumber(emvCard.getCardNumber());
            // CVC and nickname start empty; in scan-and-pay mode executePayment fills them from
            // the form.
            gpCreditCard.setCvc("");

            // Formats the expiry as a two-digit month and year and splits on the dash; formatted
            // text 03-27 gives month 3 and year 27, so the year keeps only two digits.
            // getExpireDate must not be null here.
            SimpleDateFormat formatter = new SimpleDateFormat("MM-yy");
            Date date = new Date(emvCard.getExpireDate().getTime());
            String[] formatedDate = formatter.format(date).split("-");

            gpCreditCard.setExpirationMonth(Integer.parseInt(formatedDate[0]));
            gpCreditCard.setExpirationYear(Integer.parseInt(formatedDate[1]));
            gpCreditCard.setNickname("");

           ValriVexLogger.logInfo(TAG, "card: " + gpCreditCard.toString());


           // Scan-and-pay shows the detail form, whose submit and cancel run the listeners built
           // below; otherwise the card is returned at once under readCardResultSuccess.
           if(scanAndPayEnabled){
                service.showCardDetailForm(this, emvCard.getCardNumber(), onConfirmCardReaderForm(gpOrderInfo, gpCreditCard), onCancelCardReaderForm());
            } else {
                finishOK(gpCreditCard);
            }
        } else{
            finishError();
        }
    }


    /**
     * Checkout with NFC
     *
     * @param gpOrderInfo
     * @param gpCreditCard
     */
    public void checkoutReadingNFCCard(final ValriVexOrderInfo gpOrderInfo, final ValriVexCreditCard gpCreditCard )
    {
        // Needs a non-null gpOrderInfo and a form already shown, since it copies the typed email
        // into the order before creating it.
        ValriVex valriVex = ValriVex.getInstance();
        gpOrderInfo.setCustomerEmail(service.email.getText().toString());


        // Both callbacks use the ResponseCallback from com.valrivex.sdk.utils, whose onError takes
        // a String reason rather than an exception.
        try
        {

            // Payment starts only after the order is created. An order error ends the activity
            // with RESULT_CANCELED and "paymentResultError".
            valriVex.createNewValriVexOrder(gpOrderInfo, new ResponseCallback<ValriVexOrderResult>() {
                /**
                 * Gets called when operation was successful.
                 *
                 * @param response the response to return.
                 */
                @Override
                public void onSuccess(ValriVexOrderResult response) {
                    // Payment is made against the order result returned here, not the original
                    // order info.
                    executePayment(gpCreditCard, response);
                }

                /**
                 * Callback to use when task finished executing with error.
                 *
                 * @param errorReason Error object indicating the reason for the error.
                 */
                @Override
                public void onError(String errorReason) {
                    Log.d("ValriVexTestApp", "Create Order Response Error: " + errorReason);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("paymentResultError", errorReason);
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }
            });
        }
        catch (ValriVexException e) {
            // Errors thrown while starting the order end the activity the same way as the
            // callback's onError.
            e.printStackTrace();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("paymentResultError", e.getMessage());
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
        catch (ConfigurationException e){
            e.printStackTrace();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("paymentResultError", e.getMessage());
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
        catch (Exception e){
            // Any other exception is only logged, so no result is set and the activity stays open.
            Log.v("set", e.getMessage());
            Log.v("set", e.getCause().getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Executes the payment of an existing order with the read card.
     */
    public void executePayment(ValriVexCreditCard gpCreditCard, ValriVexOrderResult gpOrderResult)
    {
        // Replaces the holder name read from the card with the one typed in the form, and uses
        // that same text as the nickname.
        textViewStatus.setText(this.getString(R.string.nfc_checkout_activity_status_processing));
        gpCreditCard.setCardHolder(this.service.userCard.getText().toString());
        gpCreditCard.setCvc(this.service.cvc.getText().toString());
        gpCreditCard.setNickname(this.service.userCard.getText().toString());



        try {
            ValriVex.getInstance().checkoutExistingOrder(gpCreditCard, gpOrderResult, new ResponseCallback<ValriVexCheckoutOrderResult>() {

                /**
                 * Gets called when operation was successful.
                 *
                 * @param response the response to return. ValriVexCheckoutOrderResult
                 */
                @Override
                public void onSuccess(ValriVexCheckoutOrderResult response) {

                    NFCActivityReader.this.textViewStatus.setText(NFCActivityReader.this.getString(R.string.nfc_checkout_activity_status_success));

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("paymentResultSuccess", response);
                    setResult(RESULT_OK, returnIntent);
                    finish();

                }

                /**
                 * Callback to use when task finished executing with error.
                 *
                 * @param errorReason Error object indicating the reason for the error.
                 */
                @Override
                public void onError( String errorReason) {

                    // Clears the processing status set at the start of executePayment before
                    // returning the error.
                    NFCActivityReader.this.textViewStatus.setText("");

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("paymentResultError", errorReason);
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();

                }
            });

        } catch (ValriVexException e) {

            // Exceptions thrown before the callback runs are reported under the same
            // paymentResultError key.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("paymentResultError", e.getMessage());
            setResult(RESULT_CANCELED, returnIntent);
            finish();

        } catch (ConfigurationException e) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("paymentResultError", e.getMessage());
            setResult(RESULT_CANCELED, returnIntent);
            finish();

        }
    }

    /**
     * When the user submits the card reader form.
     * @return
     */
    public View.OnClickListener onConfirmCardReaderForm(final ValriVexOrderInfo gpOrderInfo, final ValriVexCreditCard gpCreditCard)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkoutReadingNFCCard(gpOrderInfo, gpCreditCard);
            }
        };
    }

    /**
     * When user click on the "Cancel" button on the card reader form.
     *
     * @return
     */
    public View.OnClickListener onCancelCardReaderForm()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("userActionCanceled", "User canceled the payment");
                // Cancel returns RESULT_OK, so callers must check for the userActionCanceled extra
                // to tell a cancel from a success.
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        };
    }

    /**
     * Returns RESULT_CANCELED with no extras, so callers cannot tell which check failed.
     */
    public void finishError()
    {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Used only when scan-and-pay is off; the returned card has an empty CVC and nickname.
     */
    public void finishOK(ValriVexCreditCard result)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("readCardResultSuccess", result);
        setResult(RESULT_OK, returnIntent);
        finish();

    }

}
