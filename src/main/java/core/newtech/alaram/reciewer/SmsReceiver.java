/*
 * Receives incoming SMS broadcasts. If an Otpverify screen currently exists, it passes that screen
 * the first run of digits from each message body.
 */
package core.newtech.alaram.reciewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.newtech.com.core.Otpverify;

/**
 * Hands the code of an incoming SMS to the OTP screen, when there is one.
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * Matches one run of digits, so a body like "Your code 4821, valid 5 min" yields "4821".
     */
    private static final Pattern CODE = Pattern.compile("\\d+");

    @Override
    public void onReceive(Context context, Intent intent) {
        Otpverify otpverify = Otpverify.instance();
        // With no OTP screen, the broadcast is dropped without reading the messages.
        if (otpverify == null) {
            return;
        }
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher code = CODE.matcher(message.getMessageBody());
            if (code.find()) {
                otpverify.recivedSms(code.group());
            }
        }
    }
}
