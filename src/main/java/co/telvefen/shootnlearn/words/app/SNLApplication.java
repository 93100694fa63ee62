package co.telvefen.shootnlearn.words.app;

import android.app.Application;
import android.util.Log;

import co.telvefen.shootnlearn.words.data.DataBaseHelper;

import java.io.IOException;

public class SNLApplication extends Application {
    private static final String LOG_TAG = SNLApplication.class.getSimpleName();

    public static final String APP_PACKAGE_NAME = "co.telvefen.shootnlearn.words";

    @Override
    public void onCreate() {
        super.onCreate();
        // Copies the prebuilt database from assets on first start; every query reads the copy.
        try {
            DataBaseHelper.getInstance(this).createDataBase();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error creating database", e);
        }
    }
}
