/*
 * Shows the subscription nag screen. The close button goes back and the subscribe button opens
 * SubscriberInfoFragment. The title comes from an optional string resource argument.
 */
package app.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensanix.metbugat.R;

import app.nav.BaseController;

public final class NagFragment extends BaseController {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.nag_layout, container, false);
    rootView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        navigateBack();
      }
    });
    rootView.findViewById(R.id.btnSubscribe).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        navigateTo(new SubscriberInfoFragment());
      }
    });

    TextView title = rootView.findViewById(R.id.txTitle);

    // Zero means no title was supplied, either because there are no arguments or because the
    // "title_res_id" key is absent. In that case the title from the layout is kept.
    int titleId = 0;
    Bundle args = getArguments();
    if (args != null) {
      titleId = args.getInt("title_res_id", 0);
    }
    if (titleId != 0) {
      title.setText(titleId);
    }

    return rootView;
  }
}
