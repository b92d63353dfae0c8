/*
 * Shows an about screen with the app version and three tappable text views that open the phone
 * dialer, an email chooser or a web browser. onCreateView inflates the layout with no parent.
 * onViewCreated fills in the version and registers the fragment as the click listener of each
 * view, and onClick turns the clicked view's id into an implicit intent. onDialogClick is empty,
 * so dialogs from the base class trigger nothing here.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;

public class AboutUsFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG2 = AboutUsFragment.class.getName();

    @Override
    public void onDialogClick(DialogInterface dialog, int i, int i2) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.about_us_fragment, null);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The dial and email cases only build the intent and fall through to the shared
        // startActivity at the end. The website case starts its own activity and returns, and any
        // other id returns without launching anything.
        switch (v.getId()) {
            case R.id.tv_contact_number:
                intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", "100", null));
                break;
            case R.id.tv_email:
                String find = getString(R.string.email_link_txt);
                String subject = "";
                String body = "";
                intent = new Intent("android.intent.action.SENDTO");
                // With subject and body empty, Uri.encode yields empty strings, so the URI reads
                // mailto:<address>?cc=&subject=&body=. It is then wrapped in a chooser so the user
                // picks the mail app.
                StringBuilder sb = new StringBuilder("mailto:");
                sb.append(find);
                sb.append("?");
                sb.append("cc=&");
                sb.append("subject=");
                sb.append(Uri.encode(subject));
                sb.append("&");
                sb.append("body=");
                sb.append(Uri.encode(body));
                intent.setData(Uri.parse(sb.toString()));
                intent = Intent.createChooser(intent, "Send Email");
                break;
            case R.id.tv_website:
                String WEBSITE_LINK = getString(R.string.website_link);
                if (!(WEBSITE_LINK.startsWith("http://") || WEBSITE_LINK.startsWith("https://"))) {
                    WEBSITE_LINK = "http://" + WEBSITE_LINK;
                }
                Intent browserIntent = new Intent("android.intent.action.VIEW");
                browserIntent.setData(Uri.parse(WEBSITE_LINK));
                startActivity(browserIntent);
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String versionName = EotWalletApplication.getVersionName();
        ((TextView) view.findViewById(R.id.app_version_tv)).setText(versionName);
        TextView tv_website = (TextView) view.findViewById(R.id.tv_website);
        TextView tv_contact = (TextView) view.findViewById(R.id.tv_contact_number);
        TextView tv_email = (TextView) view.findViewById(R.id.tv_email);
        tv_website.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        tv_email.setOnClickListener(this);
    }
}
