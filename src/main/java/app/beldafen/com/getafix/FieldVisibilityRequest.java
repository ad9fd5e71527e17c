/*
 * Downloads field-visibility rules from the server and keeps them in static, process-wide
 * collections. FieldVisibility performs a GET on a background thread and returns the raw body, or
 * null on an I/O failure. onPostExecute then parses that body on the main thread. Each array
 * element becomes a FieldVisible in fieldVisibilityArrayList and is also grouped as a raw
 * JSONObject under its category in categoryMap. A later successful run replaces the earlier
 * contents.
 */
package app.beldafen.com.getafix;

import android.os.AsyncTask;

import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.FieldVisible;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldVisibilityRequest {
    public static ArrayList<FieldVisible> fieldVisibilityArrayList = new ArrayList<FieldVisible>();
    static  HashMap<String, ArrayList<FieldVisible>> hashMap = new HashMap<>();
     static Map<String, List<JSONObject>> categoryMap = new HashMap<>();

    public static class FieldVisibility extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is created, so Lib.BASE_URL must already be set at
         * construction, not merely before execute.
         */
        String apiUrl = Lib.BASE_URL+"account/getFieldVisibility.php";


        @Override
        protected String doInBackground(String... params) {
            try {
                System.out.println("FIELD VISIBLE : "+apiUrl);
                URL url = new URL(apiUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // HttpURLConnection throws IOException here for error status codes, so a 4xx or
                // 5xx reply ends on the null path instead of being parsed.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so the body is rejoined as one line, which
                        // JSON parsing does not need.
                        response.append(line);
                    }
                } finally {
                    // Runs even when readLine fails, so the stream and connection are released
                    // before the IOException reaches the outer catch.
                    reader.close();
                    connection.disconnect();
                }
                return response.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            if (jsonResponse != null) {
                try {
                    // Parsing happens before the clears, so a body that is not a JSON array throws
                    // here and leaves the previous data untouched.
                    JSONArray jsonArray = new JSONArray(jsonResponse);
                    fieldVisibilityArrayList.clear();
                    hashMap.clear();


                    // Loop through the JSON array and create an object for each item
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // getString throws when any of these keys is missing. The loop then stops
                        // with the list holding only the earlier items, and categoryMap keeps the
                        // previous response's groups because it is rebuilt afterwards.
                        fieldVisibilityArrayList.add(
                                new FieldVisible(
                                        jsonArray.getJSONObject(i).getString("id"),
                                        jsonArray.getJSONObject(i).getString("category"),
                                        jsonArray.getJSONObject(i).getString("field_name"),
                                        jsonArray.getJSONObject(i).getString("default_hidden_value"),
                                        jsonArray.getJSONObject(i).getString("is_mandatory"),
                                        jsonArray.getJSONObject(i).getString("is_visible"),
                                        jsonArray.getJSONObject(i).getString("default_value"),
                                        jsonArray.getJSONObject(i).getString("min_value"),
                                        jsonArray.getJSONObject(i).getString("max_value"),
                                        jsonArray.getJSONObject(i).getString("hiddenfor"),
                                        jsonArray.getJSONObject(i).getString("readonlyfor"),
                                        jsonArray.getJSONObject(i).getString("nothiddenfor"),
                                        jsonArray.getJSONObject(i).getString("notreadonlyfor"),
                                        jsonArray.getJSONObject(i).getString("hiddenforgroup"),
                                        jsonArray.getJSONObject(i).getString("readonlyforgroup"),
                                        jsonArray.getJSONObject(i).getString("nothiddenforgroup"),
                                        jsonArray.getJSONObject(i).getString("notreadonlyforgroup")
                                )
                        );

                        System.out.println(jsonArray.getJSONObject(i).getString("category")+"==================catFIELD VISIBLE");

                    }

                    if (categoryMap != null) {
                        categoryMap.clear();
                    }

                    // Second pass over the same array. Example: categories ESTIMATE, CUSTOMER,
                    // ESTIMATE give ESTIMATE -> [item 0, item 2] and CUSTOMER -> [item 1], keeping
                    // array order within each list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String category = jsonObject.getString("category");

                        // Get or create the list of objects for the category
                        List<JSONObject> objectList = categoryMap.get(category);
                        // The first item of a category creates and registers its list; later items
                        // append to it.
                        if (objectList == null) {
                            objectList = new ArrayList<>();
                            categoryMap.put(category, objectList);
                        }

                        // Add the JSON object to the list
                        objectList.add(jsonObject);
                    }

                    System.out.println("FIELD VISIBLE : "+categoryMap.get("ESTIMATE"));
                    System.out.println("FIELD VISIBLE : "+categoryMap.get("CUSTOMER"));






                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null body means the request failed; nothing is cleared, so the previous data
                // stays.
                System.out.println("FIELD VISIBLE : "+"inside else");
            }
        }
    }


}
