/*
 * Collects the address part of customer self-onboarding: city, quarter and KYC type spinners, an
 * address field, a terms checkbox and a tapped picture. City, quarter and KYC lists are kept as
 * display-name-to-id maps, so on submit each spinner's selected name is turned back into an id.
 * Choosing a city rebuilds the quarter list for that city. A picked picture is checked, decoded
 * and converted to a string by BitmapToBase64Task on an io thread, and that string waits in
 * profileImageData until submit. A valid submit updates the shared model held by
 * EotWalletApplication, stores it back and passes the click to the host activity.
 */
package customer.profile.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.error.CodedException;
import app.masterdata.MasterDataDao;
import app.ui.BitmapToBase64Task;
import app.ui.ImageUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.CountryDataModel;
import com.allanor.customer.model.CustomerSelfOnBoardingModel;
import com.allanor.customer.model.MasterData;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import imagepicker.ImagePickHelper;
import imagepicker.ImagePickListener;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.core.content.ContextCompat;

/**
 * A simple {@link Fragment} subclass.
 */
public class OnboardingDetailsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ImagePickListener {

    /**
     * Looked up in onViewCreated, where quarterSpinner is assigned last; onItemSelected reads
     * quarterSpinner, so it must be set before the first city selection is delivered.
     */
    public MaterialSpinner citySpinner;
    public MaterialSpinner quarterSpinner;
    public MaterialSpinner kycTypeSpinner;
    public CircleImageView profilePicView;

    /**
     * The host activity, cast in onCreate; a host that does not implement OnboardingCallback fails
     * there with ClassCastException.
     */
    public OnboardingCallback listener;
    /**
     * Created only when the picture is tapped; onRequestPermissionsResult and onActivityResult
     * dereference it, so they rely on that tap having happened first.
     */
    public ImagePickHelper imagePickHelper;

    /**
     * LinkedHashMap keeps insertion order, so the spinner items built from keySet line up with the
     * ids. A repeated name keeps its first position but takes the last id put.
     */
    public LinkedHashMap<String,Integer> cityIds;
    public LinkedHashMap<String,Integer> kycTypeIds;
    public LinkedHashMap<String,Integer> quarterIds;
    /**
     * Filled from the "param1" argument and iterated in onViewCreated, so it must be non-null by
     * then.
     */
    public ArrayList<CountryDataModel.KycTypeList> kycTypes;

    public CheckBox termsCheckBox;
    public TextInputLayout addressLayout;
    public EditText addressEdit;

    /**
     * Written by the conversion observer on the main thread and sent as the id proof on submit;
     * stays empty until a picture finishes converting.
     */
    public String profileImageData = "";

    public OnboardingDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The cast is unchecked; a value of another type fails here, while a missing key
            // leaves kycTypes null.
            kycTypes = (ArrayList<CountryDataModel.KycTypeList>) arguments.getSerializable("param1");
            getArguments().getString("param2");
        }
        listener = (OnboardingCallback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_basic_details, container, false);
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure, so only one message shows per
        // tap; a position of 0 or less counts as nothing chosen.
        if (v.getId() == R.id.btn_submit) {
            boolean valid = true;
            // Clears an earlier address error so it only stays when the address is still empty.
            addressLayout.setError(null);
            if (citySpinner.getSelectedItemPosition() <= 0) {
                Toast.makeText(getActivity(), "Please select a city", Toast.LENGTH_SHORT).show();
                valid = false;
            } else if (quarterSpinner.getSelectedItemPosition() <= 0) {
                Toast.makeText(getActivity(), "Please select a quarter", Toast.LENGTH_SHORT).show();
                valid = false;
            } else if (TextUtils.isEmpty(addressEdit.getText())) {
                addressLayout.setError(getString(R.string.please_enter_address));
                valid = false;
            } else if (!termsCheckBox.isChecked()) {
                Toast.makeText(getActivity(), "You must agree to the terms and conditions", Toast.LENGTH_SHORT).show();
                valid = false;
            }

            if (valid) {
            	CustomerSelfOnBoardingModel customerOnBoardingModel=null;
				// A CodedException from any step, fetching the model included, shows its message
				// and returns before the model is stored or the host is told.
				try {
					customerOnBoardingModel = (CustomerSelfOnBoardingModel) EotWalletApplication.getModelToTakeAction();
					// The selected display name is mapped back to its id; a name not in the map
					// would give the text "null".
					customerOnBoardingModel.setCityId(""+String.valueOf(cityIds.get(citySpinner.getSelectedItem())));
					if(quarterSpinner.getSelectedItemPosition() >0) {
						customerOnBoardingModel.setQaurterId(""+String.valueOf(quarterIds.get(quarterSpinner.getSelectedItem())));
					}
					// The KYC type is optional: with nothing chosen, the model's KYC type id is
					// left as it was.
					if(kycTypeSpinner.getSelectedItemPosition() >0) {
						customerOnBoardingModel.setKycTypeId(""+String.valueOf(kycTypeIds.get(kycTypeSpinner.getSelectedItem())));
					}
					customerOnBoardingModel.setAddress(addressEdit.getText().toString());
					// Empty here when no picture has finished converting.
					customerOnBoardingModel.setIdProof(profileImageData);
				} catch (CodedException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
            	EotWalletApplication.setModelToTakeAction(customerOnBoardingModel);
                // The host gets the submit button only after the updated model has been stored.
                listener.onFragmentViewClick(v);
            }
        } else if (v.getId() == R.id.profile_pic_imageview) {
            FragmentActivity activity = getActivity();
            // A new helper is made on every tap, replacing any earlier one.
            imagePickHelper = new ImagePickHelper(activity, this, this);
            // the camera permission is requested before an image can be picked
            if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != 0) {
                String[] permissions = imagePickHelper.getPermissions();
                Fragment fragment = imagePickHelper.fragment;
                if (fragment != null) {
                    fragment.requestPermissions(permissions, 100);
                } else {
                    imagePickHelper.activity.requestPermissions(permissions, 100);
                }
            } else {
                imagePickHelper.startImageSelection(true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        termsCheckBox = view.findViewById(R.id.cb_terms_conditions);

        Button submitBtn = view.findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);

        profilePicView = view.findViewById(R.id.profile_pic_imageview);
        profilePicView.setOnClickListener(this);

        citySpinner = view.findViewById(R.id.spinner_city);
        kycTypeSpinner = view.findViewById(R.id.spinner_kyc_type);
        addressLayout = view.findViewById(R.id.til_address);
        addressEdit = view.findViewById(R.id.et_address);

        // KYC names fill the spinner in the order of kycTypes; names repeated in the list collapse
        // into one entry.
        kycTypeIds = new LinkedHashMap<>();
        for (CountryDataModel.KycTypeList kycType : kycTypes) {
            kycTypeIds.put(kycType.getKycTypeName(), kycType.getKycTypeId());
        }
        String[] kycTypeItems = kycTypeIds.keySet().toArray(new String[kycTypeIds.size()]);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, kycTypeItems);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kycTypeSpinner.setAdapter(adapter2);

        // The listener set next makes each city selection rebuild the quarter spinner.
        citySpinner.setAdapter(citiesAdapter());
        citySpinner.setOnItemSelectedListener(this);

        quarterSpinner = view.findViewById(R.id.spinner_quarter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

        System.out.println("i = " + i);
        // The selected city name must be a key of cityIds, since its Integer is unboxed into
        // quartersAdapter's int parameter; quarterIds is replaced by the new city's quarters.
        if (i >= 0) {
            quarterSpinner.setAdapter(quartersAdapter(cityIds.get(citySpinner.getSelectedItem())));

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds a fresh quarterIds map for cityId and an adapter over its names. A CodedException
     * from the DAO is printed and leaves the map as filled so far; with no names the spinner is
     * disabled, otherwise enabled again.
     */
    private ArrayAdapter<String> quartersAdapter(int cityId) {
        quarterIds = new LinkedHashMap<>();
        MasterDataDao masterDataDao = new MasterDataDao();
        try {
            for (CountryDataModel.QuarterList quarter : masterDataDao.getQuarters(cityId)) {
                quarterIds.put(quarter.getQuarterName(), quarter.getQuarterId());
            }
        } catch (CodedException e) {
            e.printStackTrace();
        }

        String[] quarterItems = quarterIds.keySet().toArray(new String[quarterIds.size()]);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, quarterItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (quarterItems.length < 1) {
            quarterSpinner.setEnabled(false);
        } else {
            quarterSpinner.setEnabled(true);
        }
        return adapter;
    }

    /**
     * Same pattern as quartersAdapter for the cities of the fixed id passed to getCities, except
     * that the city spinner is never disabled when the list is empty.
     */
    private ArrayAdapter<String> citiesAdapter() {
        cityIds = new LinkedHashMap<>();
        MasterDataDao masterDataDao = new MasterDataDao();
        try {
            for (MasterData.City city : masterDataDao.getCities(728)) {
                cityIds.put(city.getCityName(), city.getCityId());
            }
        } catch (CodedException e) {
            e.printStackTrace();
        }

        String[] cityItems = cityIds.keySet().toArray(new String[cityIds.size()]);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, cityItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        imagePickHelper.handlePermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper takes resultCode before requestCode, the reverse of this method's parameter
        // order.
        imagePickHelper.handleActivityResult(resultCode, requestCode, data);
    }

    @Override
    public void onImagePicked(Uri fileUri){
        try {
            processSelectedImage(fileUri);
        } catch (FileNotFoundException e){
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void processSelectedImage(final Uri fileUri) throws FileNotFoundException {
        // An unsupported file and a stream that decodes to null both end in the same toast and
        // leave profileImageData unchanged.
        if (ImageUtils.isSupportedImage(getActivity(), fileUri)) {
            //getting a bitmap object from the stream.
            InputStream picStream = getActivity().getContentResolver().openInputStream(fileUri);
            Bitmap selectedImage;
            // The stream is closed in finally whether decoding returns or throws; errors from
            // close are ignored.
            try {
                selectedImage = BitmapFactory.decodeStream(picStream);
            } finally {
                if (picStream != null) {
                    try {
                        picStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (selectedImage == null) {
                Toast.makeText(getActivity(), "This file is not compatible", Toast.LENGTH_SHORT).show();
                return;
            }
            System.out.println("selectedImage before conversion= " + selectedImage.getByteCount());

            // Runs on the main thread because of observeOn. onNext stores the string and shows the
            // picture from its URI, so the shown picture and the stored data change together;
            // onError only shows a toast and keeps the earlier data.
            Observer completeKycCallback = new Observer() {
                @Override
                public void onNext(Object o) {
                    String result = (String) o;
                    profileImageData = result;
                    profilePicView.setImageURI(fileUri);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            };
            // subscribe returns at once; the converted string arrives later through
            // completeKycCallback.
            Observable.fromCallable(new BitmapToBase64Task(selectedImage)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(completeKycCallback);
            System.out.println("selectedImage after conversion= " + profileImageData.length() * 2);
        } else {
            Toast.makeText(getActivity(), "This file is not compatible", Toast.LENGTH_SHORT).show();
        }

    }
}
