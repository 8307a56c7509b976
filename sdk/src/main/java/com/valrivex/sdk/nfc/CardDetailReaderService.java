/*
 * Shows a dialog that collects the cardholder name, CVC and email for a card already read, and
 * displays only the card's last four digits. showCardDetailForm builds the dialog, wires its two
 * buttons and shows it. The submit button closes the dialog and runs the caller's listener only
 * once validatesForm passes. The input fields are public so the caller can read what was typed
 * after submit, which means showCardDetailForm must run before they are read.
 */
package com.valrivex.sdk.nfc;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrivex.sdk.R;

public class CardDetailReaderService{
    //== INSTANCE PROPERTIES ========
    public EditText email, userCard, cvc;
    public Button actionBtn;
    private Button cancelBtn;
    private TextView creditCardTextView;
    private Context context = null;


    //== PUBLIC METHODS =============
    public void showCardDetailForm(Context context, String cardNumber, @Nullable View.OnClickListener onSubmit, @Nullable View.OnClickListener onCancel){
        this.context = context;
        Dialog dialog = new Dialog(this.context);
        dialog.setContentView(R.layout.card_detail_reader_form);

        email = dialog.findViewById(R.id.email);
        userCard = dialog.findViewById(R.id.userCard);
        cvc = dialog.findViewById(R.id.cvc);
        actionBtn = dialog.findViewById(R.id.btnSend);
        cancelBtn = dialog.findViewById(R.id.btnCancel);
        creditCardTextView = dialog.findViewById(R.id.cardIdText);

        // cardNumber must be non-null and at least four characters long, or substring throws; for
        // example 4111111111111111 gives 1111 and the label ****-1111.
        String lastFourNumbers = cardNumber.substring(cardNumber.length() - 4);
        String formatCreditCard = "****-".concat(lastFourNumbers);
        
        this.creditCardTextView.setText(formatCreditCard);

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean resultFormValidation = validatesForm();
                // The form closes and onSubmit runs only after every field passes validation.
                if (resultFormValidation){
                    // Dismissing before calling onSubmit means the listener runs with the dialog
                    // already closed, while the field views it reads still hold the typed text.
                    dialog.dismiss();
                    if (onSubmit != null) onSubmit.onClick(v);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCancel != null) onCancel.onClick(v);
            }
        });

        dialog.show();
    }


    //== PRIVATE METHODS ============
    private boolean validatesForm() {
        // Checks the fields in a fixed order and stops at the first failure, so each tap sets at
        // most one error: holder name, then CVC, then empty email, then email format.
        if (userCard.getText().toString().equalsIgnoreCase("")) {
            userCard.setError("Debe ingresar el nombre del titular");
            return false;
        } else
        if(cvc.getText().toString().equalsIgnoreCase("")) {
            cvc.setError("Debe ingresar el CVC");
            return false;
        } else
        if(email.getText().toString().equalsIgnoreCase("")) {
            email.setError("Debe ingresar el correo");
            return false;
        } else
        if(!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
            email.setError("El formato del correo es incorrecto");
            return false;
        } else {
            return true;
        }
    }
}
