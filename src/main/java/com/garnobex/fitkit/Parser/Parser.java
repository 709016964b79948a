package com.garnobex.fitkit.Parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.garnobex.fitkit.Model.Customerjson;
import com.garnobex.fitkit.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Parser {

    public Parser() {
    }

    // Parses the login/sendotp response {status, key, pin, msg, data:{customers:[...]}}.
    // Stores "keylogin" and "pin" in the prefs and returns the customers.
    public ArrayList<Customerjson> cid_select_parser(String json, Context ctx, SharedPreferences.Editor editor, SharedPreferences settings) {
        ArrayList<Customerjson> customers = new ArrayList<>();
        try {
            JSONObject jobj = new JSONObject(json);
            if (jobj.optInt("status") != 1) {
                String msg = jobj.optString("msg", "");
                Toast.makeText(ctx, msg.equals("") ? ctx.getResources().getString(R.string.SomethingWentWrong) : msg, Toast.LENGTH_SHORT).show();
                return customers;
            }
            editor.putString("keylogin", jobj.optString("key", ""));
            editor.putString("pin", jobj.optString("pin", ""));
            editor.apply();

            JSONObject data = jobj.optJSONObject("data");
            JSONArray array = data == null ? null : data.optJSONArray("customers");
            if (array == null) {
                return customers;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject c = array.getJSONObject(i);
                Customerjson customer = new Customerjson();
                customer.setId(c.optString("id"));
                customer.setName(c.optString("name"));
                customer.setEmail(c.optString("email"));
                if (c.has("sd")) {
                    customer.setSd(c.optString("sd"));
                    customer.setEd(c.optString("ed"));
                    customer.setMobile(c.optString("mobile"));
                    customer.setAt(c.optString("token"));
                    customer.setVi(c.optString("vi"));
                    customer.setS(c.optString("s"));
                }
                customers.add(customer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }
        return customers;
    }
}
