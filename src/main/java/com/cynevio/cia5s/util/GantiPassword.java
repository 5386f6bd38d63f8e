/*
 * Shows a dialog that asks twice for a new password and sends it to the server when both entries
 * are filled and match. ganti builds and shows the dialog, and its positive button packs the two
 * values into the request DTO of the same name and passes it to gantiPassword. That method makes
 * an authenticated ApiService from the stored token and reports the outcome in a Toast. The
 * Context given to the constructor is used for the dialog, the API service and the messages, so it
 * must be able to host a dialog.
 */
package com.cynevio.cia5s.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GantiPassword {
    Context context;
    public GantiPassword(Context context) {
        this.context = context;
    }

    public void ganti(){
        EditText password,ulangiPassword;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Ganti Password");

        // The layout is inflated with no parent because the AlertDialog attaches it through
        // setView.
        View inflate = LayoutInflater.from(context).inflate(R.layout.form_ganti_password,null);
        password = inflate.findViewById(R.id.password);
        ulangiPassword = inflate.findViewById(R.id.ulangi_password);


        builder.setView(inflate);
        builder.setPositiveButton("Ganti", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Empty or mismatched fields make the handler return without a request or any
                // message.
                if(TextUtils.isEmpty(password.getText().toString())) return;
                if(TextUtils.isEmpty(ulangiPassword.getText().toString())) return;
                if(!ulangiPassword.getText().toString().equals(password.getText().toString())) return;

                // The full name is needed because this class shares its simple name with the DTO.
                com.cynevio.cia5s.dto.request.GantiPassword gantiPassword = new com.cynevio.cia5s.dto.request.GantiPassword();
                gantiPassword.setPassword(password.getText().toString());
                gantiPassword.setUlangiPassword(ulangiPassword.getText().toString());
                gantiPassword(gantiPassword);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }



    private void gantiPassword(com.cynevio.cia5s.dto.request.GantiPassword gantiPassword){
        // Passing the context makes ServiceGenerator read the saved token through SharedPrefsMgr.
        ApiService apiService = ServiceGenerator.createService(ApiService.class, context);
        apiService.gantiPassword(gantiPassword)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // isSuccessful covers only 2xx statuses, so any other server reply shows
                        // "Gagal".
                        if(response.isSuccessful()){
                            Toast.makeText(context,"Password berhasil diganti",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context,"Gagal",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(context,"Gagal",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
