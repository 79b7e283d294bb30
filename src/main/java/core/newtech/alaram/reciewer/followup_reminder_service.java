package core.newtech.alaram.reciewer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class followup_reminder_service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
