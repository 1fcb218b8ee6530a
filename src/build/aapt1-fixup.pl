#!/usr/bin/perl
# Rewrites the XML files of one res/ folder (an unpacked AAR's, or the build copy of the app's),
# given as arguments, in place, so that aapt v1 and the API 29 framework-res.apk accept them.
# AAR resources are written for aapt2 and newer SDKs. Every rewrite keeps the meaning.
use strict; use warnings;
sub slurp { open my $h, '<', $_[0] or die "$_[0]: $!"; local $/; my $t = <$h>; close $h; $t }
my %macro;    # aapt2 <macro>: compile-time text substitution, unknown to aapt v1
for my $f (@ARGV) { my $t = slurp($f); $macro{$1} = $2 while $t =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg; }
for my $f (@ARGV) {
  my $t = slurp($f); my $o = $t;
  $t =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\n?}{}sg;
  1 while $t =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $macro{$1} ? $macro{$1} : die "$f: unknown macro $1"}ge;
  # aapt v1 creates an id only where "@+id/" is met: forward "@id/" references fail
  $t =~ s{"\@id/}{"\@+id/}g unless $f =~ m{/values[^/]*/[^/]+$};
  # a <dimen> holding a fraction ("30%") is refused by aapt v1 unless typed as an item
  $t =~ s{<dimen(\s+name="[^"]+")\s*>\s*(-?[0-9.]+%p?)\s*</dimen>}{<item$1 type="dimen" format="fraction">$2</item>}g;
  # <id name="x"/> shorthand -> <item type="id" name="x"/>
  $t =~ s{<id(\s+name="[^"]*")\s*(?:/>|>\s*</id>)}{<item type="id"$1/>}g;
  # a format on a framework attr inside declare-styleable is a redefinition for aapt v1
  $t =~ s{(<attr\b[^>]*\bname="android:[^"]+"[^>]*>)}{ (my $x = $1) =~ s/\s+format="[^"]*"//; $x }ge;
  # android:lStar (API 31) does not exist in API 29: keep the R.styleable field name
  # (ColorStateListItem_android_lStar, read by androidx.core) on a private attr instead
  $t =~ s{<attr\s+name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;
  if ($t ne $o) { open my $w, '>', $f or die "$f: $!"; print $w $t; close $w; }
}
