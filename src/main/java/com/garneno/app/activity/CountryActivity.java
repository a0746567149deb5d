/*
 * Lets the user pick a country from a list fetched from the server, and once the server accepts
 * the choice, stores it and moves on to the next screen. onCreate wires the views and calls
 * loadCountries, which fills the spinner asynchronously. The next button reads the spinner
 * selection only after that list has arrived. The countries field and the spinner's name list are
 * kept in step, offset by one for the prompt row, so the selection is read from countries at
 * spinner position minus one. A FROM_HOME intent extra switches the final step from opening login
 * to restarting the home screen.
 */
package com.garneno.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garneno.app.R;
import com.garneno.app.models.CountryResponse;
import com.garneno.app.util.Preference;
import com.garneno.app.util.Utilities;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CountryActivity extends AppCompatActivity {

    private TextView txt_close;
    private Spinner spn_country;
    private Button btn_next;
    /**
     * Countries in spinner order, without the prompt row, so entry i is shown at spinner position
     * i + 1. It is filled by loadCountries and never cleared, so that offset relies on the list
     * being empty when the response arrives.
     */
    private ArrayList<CountryResponse> countries = new ArrayList<>();

    /**
     * Set from the FROM_HOME extra. It decides the button label and whether a successful save
     * restarts HomeActivity or opens LoginActivity.
     */
    private boolean isFromHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        spn_country = findViewById(R.id.spn_country);
        btn_next = findViewById(R.id.btnNext);

        txt_close = findViewById(R.id.txt_close);

        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request is asynchronous, so the spinner is still empty when onCreate returns.
        // Pressing next before the response arrives falls into the empty-list check below.
        loadCountries();

        isFromHome = getIntent().getBooleanExtra("FROM_HOME", false);

        if (isFromHome) {
            btn_next.setText("OK");
        }
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 is the "Select Country" prompt, so it counts as no choice. An empty
                // countries list means the fetch failed or has not finished.
                if (countries != null && countries.size() > 0 && spn_country.getSelectedItemPosition() != 0) {
                    try {

                        final Dialog loaderDialog = Utilities.getLoaderDialog(CountryActivity.this);
                        loaderDialog.show();
                        // Minus one removes the prompt row, so spinner position 3 maps to
                        // countries.get(2).
                        final String country_code = countries.get(spn_country.getSelectedItemPosition()-1).getCountry_code();
                        final String country_name = countries.get(spn_country.getSelectedItemPosition()-1).getCountry_name();

                        Log.i("country",country_name);
                        NetworksUtil.getInstance().doGetRequest(CountryActivity.this, UrlUtil.getSetCountryURL(country_code), new NetworkCallback() {
                            @Override
                            public void onResponse(final boolean isSuccess, final int statusCode, final String message, final String response) throws IOException {

                                // Dismissing the dialog, showing toasts and starting activities
                                // must happen on the main thread, so this work is posted with
                                // runOnUiThread.
                                CountryActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        loaderDialog.dismiss();
                                        if (isSuccess) {
                                            Preference.getInstance(CountryActivity.this).setUserCountry(country_code);
                                            Preference.getInstance(CountryActivity.this).setUserCountryName(country_name);
                                            // If FROM_HOME was set but HomeActivity has no live
                                            // instance, control falls to the else branch and opens
                                            // LoginActivity. Otherwise the old home screen is
                                            // finished and a new one is started.
                                            if (isFromHome && HomeActivity.getInstance() != null) {
                                                HomeActivity.getInstance().finish();
                                                startActivity(new Intent(CountryActivity.this, HomeActivity.class));
                                            } else {
                                                startActivity(new Intent(CountryActivity.this, LoginActivity.class));
                                            }
                                            // Finishing after either start leaves this screen out
                                            // of the back stack.
                                            finish();
                                        } else {
                                            Toast.makeText(CountryActivity.this, "Oops! some error occurred,Pleas try again later!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onNoNetwork() {
                                loaderDialog.dismiss();
                                Toast.makeText(CountryActivity.this, "Please check your network", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CountryActivity.this, "Pleae select a country", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadCountries() {

        try {
            final Dialog loaderDialog = Utilities.getLoaderDialog(CountryActivity.this);
            loaderDialog.show();
            NetworksUtil.getInstance().doGetRequest(CountryActivity.this, UrlUtil.getCountryListURL(), new NetworkCallback() {
                @Override
                public void onResponse(final boolean isSuccess, final int statusCode, final String message, final String response) throws IOException {

                    CountryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loaderDialog.dismiss();
                            if (isSuccess) {
                                try {
                                    // These codes are moved to the top of the list. Their order
                                    // here has no effect, since index_sort is only compared with
                                    // -1.
                                    String[] sort_countries = new String[]{"A00003", "A00043", "A00002", "A00001", "A00206", "A00018", "A00233"};
                                    ArrayList<CountryResponse> _countries = new ArrayList<>(Arrays.asList(Utilities.getGson().fromJson(response, CountryResponse[].class)));
                                    ArrayList<String> countryNames = new ArrayList<>();
                                    countryNames.add("Select Country");
                                    int index = 0; int index_sort = 0;
                                    // Preferred countries go to the top of the list, right after the prompt
                                    for (CountryResponse country: _countries) {
                                        // Reset for each country. After the inner loop it holds
                                        // the index of the matching preferred code, or -1 if none
                                        // matches.
                                        index_sort = -1;

                                        for (int s = 0; s < sort_countries.length; s++){
                                            String sort_country = sort_countries[s];
                                            if(country.getCountry_code().equals(sort_country)){
                                                index_sort = s;
                                            }
                                        }
                                        // Inserting at name index 1 and at countries index 0 keeps
                                        // the two lists aligned with the one-row offset. Each
                                        // preferred country goes in front of earlier ones, so
                                        // preferred entries appear in reverse response order: a
                                        // response P1, Q, P2 with P1 and P2 preferred gives
                                        // countries [P2, P1, Q] and names [prompt, P2, P1, Q].
                                        if(index_sort > -1){
                                            countryNames.add(1, country.getCountry_name());
                                            countries.add(0,country);
                                        } else {
                                            countryNames.add(country.getCountry_name());
                                            countries.add(country);
                                        }
                                    }

                                    // Stays -1 when no country is stored or none matches. If
                                    // several entries had the stored code, the last one would win.
                                    int selected_position = -1;
                                    if (countries != null && countries.size() > 0) {
                                        index = 0;
                                        for (CountryResponse country: countries) {
                                            // An empty stored country means none was saved, so
                                            // nothing is preselected.
                                            if (Preference.getInstance(CountryActivity.this).getUserCountry().length() > 0 &&
                                                    country.getCountry_code().equals(Preference.getInstance(CountryActivity.this).getUserCountry())) {
                                                selected_position = index;
                                            }
                                            index = index + 1;
                                        }
                                    }

                                    final MyAdapter adapter = new MyAdapter(CountryActivity.this, android.R.layout.simple_spinner_item, countryNames);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spn_country.setAdapter(adapter);

                                    if (countryNames.size() > 0) {
                                        if (selected_position > -1) {
                                            // Adds one to skip the prompt row. With no match, the
                                            // spinner stays on the prompt at position 0.
                                            spn_country.setSelection(selected_position + 1);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Shows an error toast. The spinner gets no adapter, so the next
                                // button keeps reporting that no country is selected.
                                CountryActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(CountryActivity.this, "Oops! some error occurred", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onNoNetwork() {
                    CountryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loaderDialog.dismiss();
                            Toast.makeText(CountryActivity.this, "Please check your network", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner adapter that changes only the drop-down row backgrounds. The constructors pass
     * straight through to ArrayAdapter, and loadCountries uses the List constructor.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        public MyAdapter(@NonNull Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        public MyAdapter(@NonNull Context context, int resource, @NonNull String[] objects) {
            super(context, resource, objects);
        }

        public MyAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public MyAdapter(@NonNull Context context, int resource, @NonNull List<String> objects) {
            super(context, resource, objects);
        }

        public MyAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v =super.getDropDownView(position, convertView, parent);
            // android.R.id.text1 is the text view inside the simple_spinner_dropdown_item layout
            // that loadCountries sets as the drop-down resource.
            TextView tv = v.findViewById(android.R.id.text1);
            // Row 7 is the seventh entry after the prompt, which is the last preferred country
            // when all seven preferred codes are in the response. That row gets the drawable with
            // a bottom stroke, and every other row gets the plain filled one.
            if (position==7){
                tv.setBackground(getResources() .getDrawable(R.drawable.rect_white_filled_bottom_stroke));
            } else {
                tv.setBackground(getResources() .getDrawable(R.drawable.rect_white_filled));
            }
            return v;
        }
    }
}
