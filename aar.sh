# Unpacks the build's AARs; aapt makes their R classes and target/ads.apk.
set -e
t=target/aar; s=; p=
mkdir -p $t/r target/classes
for a; do
  d=$t/$(basename $a .aar); unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ ! -d $d/res ] || s="$s -S $d/res"
  p=$p:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
find $t -path '*/values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  $s --extra-packages ${p#:} -J $t/r -F target/ads.apk
javac -d target/classes $(find $t/r -name R.java)
