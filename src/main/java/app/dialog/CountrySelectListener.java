/*
 * Handles a tap on a country row by dismissing the CountryBroadcast dialog. When a listener is
 * set, it then passes that listener a map built from the row's displayed name and code.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

public class CountrySelectListener implements AdapterView.OnItemClickListener {

    public final CountryBroadcast owner;

    public CountrySelectListener(CountryBroadcast owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the listener check, so a tap closes it even when no
        // listener is set.
        owner.dismiss();
        if (CountryBroadcast.getListener(owner) != null) {
            // 创建包含国家信息的Map对象
            Map<String, String> countryInfo = new HashMap<>();
            // 获取国家名称
            CountryBroadcast.CountryAdapter.CountryViewHolder holder = (CountryBroadcast.CountryAdapter.CountryViewHolder) view.getTag();
            countryInfo.put("country_name", holder.nameText.getText().toString());
            // 获取区号
            countryInfo.put("country_code", holder.codeText.getText().toString());
            CountryBroadcast.getListener(owner).onCountrySelected(countryInfo);
        }
    }
}
